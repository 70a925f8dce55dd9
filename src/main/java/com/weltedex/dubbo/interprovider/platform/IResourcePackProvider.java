/*
 * Declares the operations for ResourcePack records. Save returns a String, update and deleteById
 * return booleans, records are looked up by id, in full, by filter map or by page, and there is a
 * name check. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.ResourcePack;
import java.util.List;
import java.util.Map;

public interface IResourcePackProvider extends DubboBaseInterface<ResourcePack> {

    String save(ResourcePack entity) throws DubboProviderException;
    boolean update(ResourcePack entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    ResourcePack findById(String id) throws DubboProviderException;
    List<ResourcePack> findAll() throws DubboProviderException;
    List<ResourcePack> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the full ResourcePack rather than only its name, so the implementation can weigh
     * other fields before returning a boolean.
     */
    boolean checkName(ResourcePack resourcePack) throws DubboProviderException;
}
