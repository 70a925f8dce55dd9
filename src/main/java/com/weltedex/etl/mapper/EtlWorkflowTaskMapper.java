/*
 * Persistence mapper for EtlWorkflowTask records; checkName takes a task name string and returns
 * an Integer count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlWorkflowTask;

public interface EtlWorkflowTaskMapper extends BaseInterfaceMapper<EtlWorkflowTask> {
  Integer checkName(String name);
}
