/*
 * Serves task detail records purely through the inherited base operations, supplying only the
 * mapper they run against.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskDetailProvider;
import com.weltedex.entity.jobs.JobTaskDetail;
import com.weltedex.jobs.mapper.JobTaskDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class JobTaskDetailProviderImpl extends DubboBaseInterfaceImpl<JobTaskDetail> implements IJobTaskDetailProvider {

    @Autowired
    @Qualifier("jobTaskDetailMapper")
    private JobTaskDetailMapper jobTaskDetailMapper;

    /**
     * The base class uses this mapper for all of its generic operations on task details.
     */
    public BaseInterfaceMapper<JobTaskDetail> getBaseInterfaceMapper() {
        return jobTaskDetailMapper;
    }
}
