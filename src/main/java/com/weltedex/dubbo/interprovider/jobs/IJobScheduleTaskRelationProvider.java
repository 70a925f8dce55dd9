/*
 * Declares the service contract for JobScheduleTaskRelation records. It has the usual save,
 * update, delete, lookup, list, filter and page operations, plus a name check and a delete keyed
 * by schedule id. Each operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobScheduleTaskRelation;
import java.util.List;
import java.util.Map;

public interface IJobScheduleTaskRelationProvider extends DubboBaseInterface<JobScheduleTaskRelation> {

    String save(JobScheduleTaskRelation entity) throws DubboProviderException;
    boolean update(JobScheduleTaskRelation entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobScheduleTaskRelation findById(String id) throws DubboProviderException;
    List<JobScheduleTaskRelation> findAll() throws DubboProviderException;
    List<JobScheduleTaskRelation> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String name) throws DubboProviderException;
    /**
     * Its String argument is a schedule id, not a relation id, which separates it from deleteById
     * even though both take one String and return a boolean.
     */
    boolean deleteByScheduleId(String id) throws DubboProviderException;
}
