/*
 * Declares the operations offered for JobTask records: the same String-keyed save, update, delete
 * and lookup set as the job task detail contract, plus a name check. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobTask;
import java.util.List;
import java.util.Map;

public interface IJobTaskProvider extends DubboBaseInterface<JobTask> {

    String save(JobTask entity) throws DubboProviderException;
    boolean update(JobTask entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobTask findById(String id) throws DubboProviderException;
    List<JobTask> findAll() throws DubboProviderException;
    List<JobTask> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the whole JobTask rather than only a name, so the implementation can consult any of
     * its fields before returning a boolean.
     */
    boolean checkName(JobTask jobTask) throws DubboProviderException;
}
