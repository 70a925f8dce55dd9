/*
 * Serves links between schedules and tasks. It inherits the standard operations through its mapper
 * and adds a bulk delete of every link belonging to one schedule.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleTaskRelationProvider;
import com.weltedex.entity.jobs.JobScheduleTaskRelation;
import com.weltedex.jobs.mapper.JobScheduleTaskRelationMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class JobScheduleTaskRelationProviderImpl extends DubboBaseInterfaceImpl<JobScheduleTaskRelation> implements IJobScheduleTaskRelationProvider {

    @Autowired
    @Qualifier("jobScheduleTaskRelationMapper")
    private JobScheduleTaskRelationMapper jobScheduleTaskRelationMapper;

    public BaseInterfaceMapper<JobScheduleTaskRelation> getBaseInterfaceMapper() {
        return jobScheduleTaskRelationMapper;
    }

    /**
     * Link rows carry no name to check, so this always returns false.
     */
    public boolean checkName(String name) throws DubboProviderException {
        return false;
    }

    public boolean deleteByScheduleId(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // Deletes by schedule id rather than by link id. Failures are logged and rethrown as
            // DubboProviderException instead of returning false.
            jobScheduleTaskRelationMapper.deleteByScheduleId(id);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }
}
