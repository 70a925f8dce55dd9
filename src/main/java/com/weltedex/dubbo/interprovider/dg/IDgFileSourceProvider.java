/*
 * Declares the contract for DgFileSource records over DubboBaseInterface typed to DgFileSource,
 * with save, update, delete, lookup, map-filtered and paged operations plus a name check taking
 * the whole record. It also declares a header lookup that yields DataColumn entries.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgFileSource;
import com.weltedex.workflow.db.DataColumn;
import java.util.List;
import java.util.Map;

public interface IDgFileSourceProvider extends DubboBaseInterface<DgFileSource> {

    String save(DgFileSource entity) throws DubboProviderException;
    boolean update(DgFileSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgFileSource findById(String id) throws DubboProviderException;
    List<DgFileSource> findAll() throws DubboProviderException;
    List<DgFileSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DgFileSource fileSource) throws DubboProviderException;
    /**
     * Takes a String-to-String map instead of the String-to-Object map that findByMap and
     * findByPage take, and is the only method here that declares no DubboProviderException.
     */
    List<DataColumn> getHeaders(Map<String, String> map);
}
