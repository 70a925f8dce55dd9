/*
 * Persistence mapper for EtlWorkflowManager records; checkName takes the whole workflow entity and
 * returns an Integer count for the match.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowManager;

public interface EtlWorkflowManagerMapper extends BaseInterfaceMapper<EtlWorkflowManager> {
  Integer checkName(EtlWorkflowManager workflowManager);
}
