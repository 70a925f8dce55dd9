/*
 * Declares the Dubbo provider contract for RsDgColumMapping, typed through DubboBaseInterface. It
 * covers saving, updating and deleting by String id, finding by id, finding all, and finding by a
 * String-keyed map, and each method may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDgColumMapping;
import java.util.List;
import java.util.Map;

public interface IRsDgColumMappingProvider extends DubboBaseInterface<RsDgColumMapping> {

    String save(RsDgColumMapping entity) throws DubboProviderException;
    boolean update(RsDgColumMapping entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDgColumMapping findById(String id) throws DubboProviderException;
    List<RsDgColumMapping> findAll() throws DubboProviderException;
    List<RsDgColumMapping> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page together with the same kind of map that findByMap takes, and returns a Page
     * instead of a List.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
