/*
 * Persistence mapper for EtlWorkflowCategory records; checkName takes a category name string and
 * returns an Integer count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowCategory;

public interface EtlWorkflowCategoryMapper extends BaseInterfaceMapper<EtlWorkflowCategory> {
  Integer checkName(String categoryName);
}
