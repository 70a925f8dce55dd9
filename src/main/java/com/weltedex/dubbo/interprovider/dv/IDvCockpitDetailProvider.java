/*
 * Declares the contract for DvCockpitDetail records over DubboBaseInterface typed to
 * DvCockpitDetail, limited to save returning a String, update and deleteById returning booleans,
 * lookup by id, full listing, map-filtered listing and paged results. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvCockpitDetail;
import java.util.List;
import java.util.Map;

public interface IDvCockpitDetailProvider extends DubboBaseInterface<DvCockpitDetail> {

    String save(DvCockpitDetail entity) throws DubboProviderException;
    boolean update(DvCockpitDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvCockpitDetail findById(String id) throws DubboProviderException;
    List<DvCockpitDetail> findAll() throws DubboProviderException;
    List<DvCockpitDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
