/*
 * Declares the contract for DgServerSummary records over DubboBaseInterface typed to
 * DgServerSummary, with save, update, delete, lookups, map-filtered and paged queries. It adds
 * three calls that take plain strings and return a String, including two paired start and stop
 * updates. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgServerSummary;
import java.util.List;
import java.util.Map;

public interface IDgServerSummaryProvider extends DubboBaseInterface<DgServerSummary> {

    String save(DgServerSummary entity) throws DubboProviderException;
    boolean update(DgServerSummary entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgServerSummary findById(String id) throws DubboProviderException;
    List<DgServerSummary> findAll() throws DubboProviderException;
    List<DgServerSummary> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    String saveServer(String wfId, String url) throws DubboProviderException;
    /**
     * Takes the ids as one String rather than a list and returns a String, as updateStopByIds
     * below does.
     */
    String updateStartByIds(String ids) throws DubboProviderException;
    String updateStopByIds(String ids) throws DubboProviderException;
}
