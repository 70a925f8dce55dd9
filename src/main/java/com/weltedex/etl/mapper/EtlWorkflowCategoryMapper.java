package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowCategory;

public abstract interface EtlWorkflowCategoryMapper extends BaseInterfaceMapper<EtlWorkflowCategory> {
  /**
   * Count of categories with this name; positive means taken.
   */
  public abstract Integer checkName(String paramString);
}
