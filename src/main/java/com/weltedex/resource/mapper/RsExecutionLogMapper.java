/*
 * Data access for RsExecutionLog; findByBatchId returns one entry, not a list, per batch id.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsExecutionLog;

public interface RsExecutionLogMapper extends BaseInterfaceMapper<RsExecutionLog> {
    RsExecutionLog findByBatchId(String batchId);
}
