/*
 * Declares the contract for DgTableColumn records over DubboBaseInterface typed to DgTableColumn,
 * limited to save returning a String, update and deleteById returning booleans, lookup by id, full
 * listing, map-filtered listing and paged results. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgTableColumn;
import java.util.List;
import java.util.Map;

public interface IDgTableColumnProvider extends DubboBaseInterface<DgTableColumn> {

    String save(DgTableColumn entity) throws DubboProviderException;
    boolean update(DgTableColumn entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgTableColumn findById(String id) throws DubboProviderException;
    List<DgTableColumn> findAll() throws DubboProviderException;
    List<DgTableColumn> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
