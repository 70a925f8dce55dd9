/*
 * Data access for RsRpResourceApp, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsRpResourceApp;

public interface RsRpResourceAppMapper extends BaseInterfaceMapper<RsRpResourceApp> {
}
