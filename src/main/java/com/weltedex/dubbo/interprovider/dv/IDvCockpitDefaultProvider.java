/*
 * Declares the contract for DvCockpitDefault records over DubboBaseInterface typed to
 * DvCockpitDefault, limited to save returning a String, update and deleteById returning booleans,
 * lookup by id, full listing, map-filtered listing and paged results. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvCockpitDefault;
import java.util.List;
import java.util.Map;

public interface IDvCockpitDefaultProvider extends DubboBaseInterface<DvCockpitDefault> {

    String save(DvCockpitDefault entity) throws DubboProviderException;
    boolean update(DvCockpitDefault entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvCockpitDefault findById(String id) throws DubboProviderException;
    List<DvCockpitDefault> findAll() throws DubboProviderException;
    List<DvCockpitDefault> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
