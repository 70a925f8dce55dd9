/*
 * Message queue mapper with only the inherited base mapper operations.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgMqQueue;

public interface DgMqQueueMapper extends BaseInterfaceMapper<DgMqQueue> {
}
