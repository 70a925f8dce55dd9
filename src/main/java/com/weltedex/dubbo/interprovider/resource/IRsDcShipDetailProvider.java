/*
 * Declares the operations offered for RsDcShipDetail records. Save returns a String, update and
 * deleteById return booleans, and records are looked up by id, in full, by filter map or by page.
 * Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDcShipDetail;
import java.util.List;
import java.util.Map;

public interface IRsDcShipDetailProvider extends DubboBaseInterface<RsDcShipDetail> {

    String save(RsDcShipDetail entity) throws DubboProviderException;
    boolean update(RsDcShipDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcShipDetail findById(String id) throws DubboProviderException;
    List<RsDcShipDetail> findAll() throws DubboProviderException;
    List<RsDcShipDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page and a filter map and returns a Page used without a type argument.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
