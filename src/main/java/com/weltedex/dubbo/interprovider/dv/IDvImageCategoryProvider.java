/*
 * Declares the service contract for DvImageCategory records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus a tree query and a no-argument persist
 * step, and each operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvImageCategory;
import java.util.List;
import java.util.Map;

public interface IDvImageCategoryProvider extends DubboBaseInterface<DvImageCategory> {

    String save(DvImageCategory entity) throws DubboProviderException;
    boolean update(DvImageCategory entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvImageCategory findById(String id) throws DubboProviderException;
    List<DvImageCategory> findAll() throws DubboProviderException;
    List<DvImageCategory> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The result is a raw List, so the compiler does not check its element type and callers must
     * cast each element.
     */
    List getImageCatagoryTree() throws DubboProviderException;
    /**
     * Takes no arguments and returns void, so the only way it can report a failure is by throwing
     * DubboProviderException.
     */
    void savechartGalleryToDB() throws DubboProviderException;
}
