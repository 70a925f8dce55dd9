/*
 * Declares the service contract for JobCategory records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus an entity-based name check, and each operation
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobCategory;
import java.util.List;
import java.util.Map;

public interface IJobCategoryProvider extends DubboBaseInterface<JobCategory> {

    String save(JobCategory entity) throws DubboProviderException;
    boolean update(JobCategory entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobCategory findById(String id) throws DubboProviderException;
    List<JobCategory> findAll() throws DubboProviderException;
    List<JobCategory> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole JobCategory rather than a bare name, unlike the other job providers here.
     */
    boolean checkName(JobCategory jobCategory) throws DubboProviderException;
}
