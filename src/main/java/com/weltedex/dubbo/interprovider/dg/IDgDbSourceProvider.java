/*
 * Defines the remote service contract for DgDbSource records on top of DubboBaseInterface typed to
 * DgDbSource, covering create, change, delete, lookup by id, full listing, map-filtered and paged
 * queries. It adds three operations on sources: a name check and two that work with table
 * metadata. Every method declares DubboProviderException as its failure path.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import java.util.List;
import java.util.Map;

public interface IDgDbSourceProvider extends DubboBaseInterface<DgDbSource> {

    String save(DgDbSource entity) throws DubboProviderException;
    boolean update(DgDbSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgDbSource findById(String id) throws DubboProviderException;
    List<DgDbSource> findAll() throws DubboProviderException;
    List<DgDbSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DgDbSource dbSource) throws DubboProviderException;
    List<DBTableInfo> getTab(DgDbSource dbSource, String mId) throws DubboProviderException;
    /**
     * Takes two DgDbSource values in a fixed order plus an array of table names, and reports its
     * outcome as a String rather than a boolean.
     */
    String saveTable(DgDbSource yDbSource, DgDbSource mDbSource, String[] tables) throws DubboProviderException;
}
