/*
 * Declares the service contract for EtlServerSummary records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus a server save that takes ids and a URL,
 * and start and stop updates that take a String of ids. All three of these extra operations return
 * a String.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlServerSummary;
import java.util.List;
import java.util.Map;

public interface IEtlServerSummaryProvider extends DubboBaseInterface<EtlServerSummary> {

    String save(EtlServerSummary entity) throws DubboProviderException;
    boolean update(EtlServerSummary entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlServerSummary findById(String id) throws DubboProviderException;
    List<EtlServerSummary> findAll() throws DubboProviderException;
    List<EtlServerSummary> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the ids packed into one String along with a url, and returns a String rather than a
     * saved entity.
     */
    String saveServer(String ids, String url) throws DubboProviderException;
    /**
     * Returns a String, not the boolean that the node and task providers use for their start and
     * stop updates. updateStopByIds has the same shape.
     */
    String updateStartByIds(String ids) throws DubboProviderException;
    String updateStopByIds(String ids) throws DubboProviderException;
}
