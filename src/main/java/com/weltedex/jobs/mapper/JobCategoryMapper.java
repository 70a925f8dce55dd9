package com.weltedex.jobs.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.jobs.JobCategory;

/**
 * @ClassName: JobCategoryMapper
 * @Description: 任务分类接口类
 */
public interface JobCategoryMapper extends BaseInterfaceMapper<JobCategory>{

    /**
     * @Description 校验名称是否已存在
     */
    Integer checkName(JobCategory jobCategory);
}
