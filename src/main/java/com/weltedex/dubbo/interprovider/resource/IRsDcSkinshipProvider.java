/*
 * Declares the operations offered for RsDcSkinship records. Save returns a String, update and
 * deleteById return booleans, and records are looked up by id, in full, by filter map or by page.
 * Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDcSkinship;
import java.util.List;
import java.util.Map;

public interface IRsDcSkinshipProvider extends DubboBaseInterface<RsDcSkinship> {

    String save(RsDcSkinship entity) throws DubboProviderException;
    boolean update(RsDcSkinship entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcSkinship findById(String id) throws DubboProviderException;
    List<RsDcSkinship> findAll() throws DubboProviderException;
    List<RsDcSkinship> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Returns a Page that has no type argument, so callers cannot tell its contents from the
     * signature.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
