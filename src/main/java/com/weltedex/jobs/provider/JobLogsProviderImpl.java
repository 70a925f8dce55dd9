/*
 * Serves job log records by handing its mapper to the inherited base operations. It adds nothing
 * of its own except a name check that always returns false.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsProvider;
import com.weltedex.entity.jobs.JobLogs;
import com.weltedex.jobs.mapper.JobLogsMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: 日志管理服务实现类
 */
public class JobLogsProviderImpl extends DubboBaseInterfaceImpl<JobLogs> implements IJobLogsProvider  {

    @Autowired
    @Qualifier("jobLogsMapper")
    private JobLogsMapper jobLogsMapper;

    public BaseInterfaceMapper<JobLogs> getBaseInterfaceMapper() {
        return jobLogsMapper;
    }

    /**
     * Log names are not checked for uniqueness, so every name is reported as unused.
     */
    public boolean checkName(String name) throws DubboProviderException {
        return false;
    }
}
