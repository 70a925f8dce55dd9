/*
 * Declares the contract for DvBusinessObjectPublish records over DubboBaseInterface typed to
 * DvBusinessObjectPublish, with save, update, delete, lookups, map-filtered and paged queries. It
 * adds one more write that takes a whole record. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvBusinessObjectPublish;
import java.util.List;
import java.util.Map;

public interface IDvBusinessObjectPublishProvider extends DubboBaseInterface<DvBusinessObjectPublish> {

    String save(DvBusinessObjectPublish entity) throws DubboProviderException;
    boolean update(DvBusinessObjectPublish entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessObjectPublish findById(String id) throws DubboProviderException;
    List<DvBusinessObjectPublish> findAll() throws DubboProviderException;
    List<DvBusinessObjectPublish> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns a boolean, unlike save above, which returns a String for the same
     * DvBusinessObjectPublish argument type.
     */
    boolean savebusiInfo(DvBusinessObjectPublish dvBusinessObjectPublish) throws DubboProviderException;
}
