package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobTaskDetail;

/**
 * @ClassName: JobTaskDetailMapper
 * @Description: 任务详情接口类
 */
public interface JobTaskDetailMapper extends BaseInterfaceMapper<JobTaskDetail>{

}
