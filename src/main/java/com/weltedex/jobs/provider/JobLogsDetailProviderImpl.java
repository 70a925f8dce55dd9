/*
 * Serves job log detail records, with its own mapper backing the inherited operations. deleteById
 * also reaches into the job log table through a second mapper, so one call clears a log together
 * with its details.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsDetailProvider;
import com.weltedex.entity.jobs.JobLogsDetail;
import com.weltedex.jobs.mapper.JobLogsDetailMapper;
import com.weltedex.jobs.mapper.JobLogsMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: 任务日志明细服务实现类
 */
public class JobLogsDetailProviderImpl extends DubboBaseInterfaceImpl<JobLogsDetail> implements IJobLogsDetailProvider {

    @Autowired
    @Qualifier("jobLogsDetailMapper")
    private JobLogsDetailMapper jobLogsDetailMapper;

    @Autowired
    @Qualifier("jobLogsMapper")
    private JobLogsMapper jobLogsMapper;

    public BaseInterfaceMapper<JobLogsDetail> getBaseInterfaceMapper() {
        return jobLogsDetailMapper;
    }

    /**
     * Name uniqueness is not checked for log details, so this always returns false.
     */
    public boolean checkName(String name) throws DubboProviderException {
        return false;
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // Details are removed by their log id before the log row with that same id is removed,
            // so the argument must be a job log id, not a detail id. A failure is logged and
            // rethrown as DubboProviderException rather than reported through the return value.
            jobLogsDetailMapper.deleteByLogsId(id);
            jobLogsMapper.deleteById(id);
        } catch (Exception e) {
            flag = false;
            log.error("JobLogsDetailProviderImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }
}
