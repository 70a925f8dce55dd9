package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.jobs.JobTask;

public interface IJobTaskProvider extends DubboBaseInterface<JobTask> {

    boolean checkName(JobTask jobTask) throws DubboProviderException;
}
