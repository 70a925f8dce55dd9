/*
 * Declares the contract for DgIncrementer records over DubboBaseInterface typed to DgIncrementer,
 * limited to save returning a String, update and deleteById returning booleans, lookup by id, full
 * listing, map-filtered listing and paged results. Every method declares DubboProviderException,
 * and there are no operations beyond these.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgIncrementer;
import java.util.List;
import java.util.Map;

public interface IDgIncrementerProvider extends DubboBaseInterface<DgIncrementer> {

    String save(DgIncrementer entity) throws DubboProviderException;
    boolean update(DgIncrementer entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgIncrementer findById(String id) throws DubboProviderException;
    List<DgIncrementer> findAll() throws DubboProviderException;
    List<DgIncrementer> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
