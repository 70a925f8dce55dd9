package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowTask;

public abstract interface EtlWorkflowTaskMapper extends BaseInterfaceMapper<EtlWorkflowTask> {
  /**
   * Count of tasks with this name; positive means taken.
   */
  public abstract Integer checkName(String paramString);
}
