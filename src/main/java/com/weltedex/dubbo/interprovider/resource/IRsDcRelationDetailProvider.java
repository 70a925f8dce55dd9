/*
 * Declares the operations offered for RsDcRelationDetail records. Save returns a String, update
 * and deleteById return booleans, and records are looked up by id, in full, by filter map or by
 * page. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDcRelationDetail;
import java.util.List;
import java.util.Map;

public interface IRsDcRelationDetailProvider extends DubboBaseInterface<RsDcRelationDetail> {

    String save(RsDcRelationDetail entity) throws DubboProviderException;
    boolean update(RsDcRelationDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcRelationDetail findById(String id) throws DubboProviderException;
    List<RsDcRelationDetail> findAll() throws DubboProviderException;
    /**
     * Filter keys are not fixed by the signature; they are whatever the implementation reads from
     * the map.
     */
    List<RsDcRelationDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
