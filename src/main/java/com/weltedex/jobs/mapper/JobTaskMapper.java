package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobTask;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: JobTaskMapper
 * @Description: 任务接口类
 */
public interface JobTaskMapper extends BaseInterfaceMapper<JobTask>{

    /**
     * @Description 检查名称是否重复
     */
    List<JobTask> findCheckNameByMap(Map<String,Object> paramMap);

}
