/*
 * Declares the contract for DgItem records over DubboBaseInterface typed to DgItem, covering save,
 * update, delete, lookups, map-filtered and paged queries. It adds a name check on the whole
 * DgItem and a data-source lookup keyed by two strings.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgItem;
import java.util.List;
import java.util.Map;

public interface IDgItemProvider extends DubboBaseInterface<DgItem> {

    String save(DgItem entity) throws DubboProviderException;
    boolean update(DgItem entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgItem findById(String id) throws DubboProviderException;
    List<DgItem> findAll() throws DubboProviderException;
    List<DgItem> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DgItem dgItem) throws DubboProviderException;
    /**
     * Returns a raw Map and declares plain Exception, which is broader than
     * DubboProviderException, so callers must catch or declare Exception itself.
     */
    Map getDataSourceByItemManageId(String itemManageId, String type) throws Exception;
}
