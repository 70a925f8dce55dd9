/*
 * Workflow category mapper adding a name check query that takes only the category name.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgWorkflowCategory;

public interface DgWorkflowCategoryMapper extends BaseInterfaceMapper<DgWorkflowCategory> {
    Integer checkName(String categoryName);
}
