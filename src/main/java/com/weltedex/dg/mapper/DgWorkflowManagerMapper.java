/*
 * Workflow manager mapper adding a name check query that takes the whole workflow entity.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgWorkflowManager;

public interface DgWorkflowManagerMapper extends BaseInterfaceMapper<DgWorkflowManager> {
    Integer checkName(DgWorkflowManager wm);
}
