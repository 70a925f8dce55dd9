/*
 * Declares the operations offered for RsDcItem records. Save returns a String, update and
 * deleteById return booleans, and records are looked up by id, in full, by filter map or by page.
 * Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDcItem;
import java.util.List;
import java.util.Map;

public interface IRsDcItemProvider extends DubboBaseInterface<RsDcItem> {

    String save(RsDcItem entity) throws DubboProviderException;
    boolean update(RsDcItem entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcItem findById(String id) throws DubboProviderException;
    List<RsDcItem> findAll() throws DubboProviderException;
    List<RsDcItem> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page and a filter map and returns a Page that has no type argument.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
