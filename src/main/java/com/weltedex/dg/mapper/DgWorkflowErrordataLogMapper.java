/*
 * Mapper for workflow error data log rows, limited to the inherited base operations.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;

public interface DgWorkflowErrordataLogMapper extends BaseInterfaceMapper<DgWorkflowErrordataLog> {
}
