package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobLogs;

/**
 * @ClassName: JobLogsMapper
 * @Description: 任务日志接口类
 */
public interface JobLogsMapper extends BaseInterfaceMapper<JobLogs>{

}
