/*
 * Declares the service contract for JobLogs records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus a string name check, and each operation declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobLogs;
import java.util.List;
import java.util.Map;

public interface IJobLogsProvider extends DubboBaseInterface<JobLogs> {

    String save(JobLogs entity) throws DubboProviderException;
    boolean update(JobLogs entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobLogs findById(String id) throws DubboProviderException;
    List<JobLogs> findAll() throws DubboProviderException;
    List<JobLogs> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the bare name, the same shape as the log detail provider's check.
     */
    boolean checkName(String name) throws DubboProviderException;
}
