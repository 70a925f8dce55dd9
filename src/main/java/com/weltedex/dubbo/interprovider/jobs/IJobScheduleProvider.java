package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobSchedule;
import java.util.Map;

public interface IJobScheduleProvider extends DubboBaseInterface<JobSchedule> {

    boolean checkName(String name) throws DubboProviderException;
    JobSchedule findDetail(String id) throws DubboProviderException;
    boolean start(String id) throws DubboProviderException;
    boolean stop(String id) throws DubboProviderException;
    Page stopCheckByPage(Page pageLoad, Map<String, Object> paramMap) throws DubboProviderException;
}
