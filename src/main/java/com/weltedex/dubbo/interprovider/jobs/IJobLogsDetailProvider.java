/*
 * Declares the service contract for JobLogsDetail records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus a name check taking a bare string, and each
 * operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobLogsDetail;
import java.util.List;
import java.util.Map;

public interface IJobLogsDetailProvider extends DubboBaseInterface<JobLogsDetail> {

    String save(JobLogsDetail entity) throws DubboProviderException;
    boolean update(JobLogsDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobLogsDetail findById(String id) throws DubboProviderException;
    List<JobLogsDetail> findAll() throws DubboProviderException;
    List<JobLogsDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives only the name string, so no id or entity accompanies the check.
     */
    boolean checkName(String name) throws DubboProviderException;
}
