/*
 * Declares the service contract for JobSchedule records. It adds a name check, a detail lookup,
 * start and stop by id, and a second paged query to the usual save, update, delete, lookup, list,
 * filter and page operations. Each operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobSchedule;
import java.util.List;
import java.util.Map;

public interface IJobScheduleProvider extends DubboBaseInterface<JobSchedule> {

    String save(JobSchedule entity) throws DubboProviderException;
    boolean update(JobSchedule entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobSchedule findById(String id) throws DubboProviderException;
    List<JobSchedule> findAll() throws DubboProviderException;
    List<JobSchedule> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String name) throws DubboProviderException;
    /**
     * Has the same String id argument and JobSchedule return type as findById, so the signature
     * alone does not distinguish the two lookups.
     */
    JobSchedule findDetail(String id) throws DubboProviderException;
    /**
     * Targets a single schedule id per call, not an ids string, and returns a boolean. stop has
     * the same shape.
     */
    boolean start(String id) throws DubboProviderException;
    boolean stop(String id) throws DubboProviderException;
    /**
     * Has the same Page and Map<String, Object> shape as findByPage, so it is called the same way
     * with its own page and filter.
     */
    Page stopCheckByPage(Page pageLoad, Map<String, Object> paramMap) throws DubboProviderException;
}
