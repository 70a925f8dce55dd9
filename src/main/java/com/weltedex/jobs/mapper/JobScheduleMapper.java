package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobSchedule;

/**
 * @ClassName: JobScheduleMapper
 * @Description: 任务计划类
 */
public interface JobScheduleMapper extends BaseInterfaceMapper<JobSchedule>{

    /**
     * 根据任务计划ID查询任务计划详情
     */
    JobSchedule findDetail(String scheduleId);
}
