/*
 * Declares the contract for DgFileCatalog records over DubboBaseInterface typed to DgFileCatalog,
 * covering the usual save, update, delete, lookup, map-filtered and paged operations. It adds a
 * batch save of paths and a directory creation call, both keyed by a DgFileCatalog. Every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgFileCatalog;
import java.util.List;
import java.util.Map;

public interface IDgFileCatalogProvider extends DubboBaseInterface<DgFileCatalog> {

    String save(DgFileCatalog entity) throws DubboProviderException;
    boolean update(DgFileCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgFileCatalog findById(String id) throws DubboProviderException;
    List<DgFileCatalog> findAll() throws DubboProviderException;
    List<DgFileCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    String saveBatchPaths(DgFileCatalog fileCatalog) throws DubboProviderException;
    /**
     * Returns the boxed Boolean rather than the primitive boolean that update and deleteById use,
     * so a null result is possible at the type level and unboxing callers must allow for it.
     */
    Boolean createDirs(DgFileCatalog fileCatalog) throws DubboProviderException;
}
