package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.jobs.JobScheduleTaskRelation;

public interface IJobScheduleTaskRelationProvider extends DubboBaseInterface<JobScheduleTaskRelation> {

    boolean checkName(String name) throws DubboProviderException;
    boolean deleteByScheduleId(String id) throws DubboProviderException;
}
