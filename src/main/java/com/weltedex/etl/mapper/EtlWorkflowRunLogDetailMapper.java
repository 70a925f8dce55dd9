/*
 * Persistence mapper for EtlWorkflowRunLogDetail records, using only the operations inherited from
 * BaseInterfaceMapper.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;

public interface EtlWorkflowRunLogDetailMapper extends BaseInterfaceMapper<EtlWorkflowRunLogDetail> {
}
