package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobLogsDetail;

/**
 * @ClassName: JobLogsDetailMapper
 * @Description: 任务日志详情接口类
 */
public interface JobLogsDetailMapper extends BaseInterfaceMapper<JobLogsDetail>{

    /**
     * @Description 根据日志ID删除日志详情数据
     */
    void deleteByLogsId(String logsId);
}
