/*
 * Workflow run log mapper exposing only the inherited base mapper operations.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgWorkflowRunLog;

public interface DgWorkflowRunLogMapper extends BaseInterfaceMapper<DgWorkflowRunLog> {
}
