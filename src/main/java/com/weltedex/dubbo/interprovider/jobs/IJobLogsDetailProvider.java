package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.jobs.JobLogsDetail;

public interface IJobLogsDetailProvider extends DubboBaseInterface<JobLogsDetail> {

    boolean checkName(String name) throws DubboProviderException;
}
