package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobScheduleTaskRelation;

/**
 * @ClassName: JobScheduleTaskRelationMapper
 * @Description: 计划任务关系接口类
 */
public interface JobScheduleTaskRelationMapper extends BaseInterfaceMapper<JobScheduleTaskRelation>{

    /**
     * 根据任务计划ID删除任务计划任务关系
     */
    void deleteByScheduleId(String scheduleId);
}
