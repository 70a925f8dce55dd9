package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.jobs.JobCategory;

public interface IJobCategoryProvider extends DubboBaseInterface<JobCategory> {

    boolean checkName(JobCategory jobCategory) throws DubboProviderException;
}
