/*
 * Declares the contract for DvBusinessObjectDetail records over DubboBaseInterface typed to
 * DvBusinessObjectDetail, limited to save returning a String, update and deleteById returning
 * booleans, lookup by id, full listing, map-filtered listing and paged results. Every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvBusinessObjectDetail;
import java.util.List;
import java.util.Map;

public interface IDvBusinessObjectDetailProvider extends DubboBaseInterface<DvBusinessObjectDetail> {

    String save(DvBusinessObjectDetail entity) throws DubboProviderException;
    boolean update(DvBusinessObjectDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessObjectDetail findById(String id) throws DubboProviderException;
    List<DvBusinessObjectDetail> findAll() throws DubboProviderException;
    List<DvBusinessObjectDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
