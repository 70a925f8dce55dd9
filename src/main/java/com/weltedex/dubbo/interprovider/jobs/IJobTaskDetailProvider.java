/*
 * Declares the operations callers use on JobTaskDetail records. Save returns a String, update and
 * deleteById return booleans, and records are looked up by a String id, all at once, by a filter
 * map or a page at a time. Every method declares DubboProviderException, so callers must catch or
 * propagate it.
 */
package com.weltedex.dubbo.interprovider.jobs;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.jobs.JobTaskDetail;
import java.util.List;
import java.util.Map;

public interface IJobTaskDetailProvider extends DubboBaseInterface<JobTaskDetail> {

    String save(JobTaskDetail entity) throws DubboProviderException;
    boolean update(JobTaskDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    JobTaskDetail findById(String id) throws DubboProviderException;
    List<JobTaskDetail> findAll() throws DubboProviderException;
    List<JobTaskDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page plus a filter map and returns a Page. Page is used without a type argument, so
     * the signature does not fix what it holds.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
