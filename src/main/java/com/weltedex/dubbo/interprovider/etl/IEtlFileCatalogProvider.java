/*
 * Declares the service contract for EtlFileCatalog records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus a batch save of paths and a directory-creation
 * step, both driven by a single EtlFileCatalog argument.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlFileCatalog;
import java.util.List;
import java.util.Map;

public interface IEtlFileCatalogProvider extends DubboBaseInterface<EtlFileCatalog> {

    String save(EtlFileCatalog entity) throws DubboProviderException;
    boolean update(EtlFileCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlFileCatalog findById(String id) throws DubboProviderException;
    List<EtlFileCatalog> findAll() throws DubboProviderException;
    List<EtlFileCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes one EtlFileCatalog and returns a String, not a boolean, even though it saves several
     * paths.
     */
    String saveBatchPaths(EtlFileCatalog fileCatalog) throws DubboProviderException;
    /**
     * Returns a boxed Boolean, which can carry null. Auto-unboxing a null in a condition throws
     * NullPointerException, so callers should test for null before using it as a flag.
     */
    Boolean createDirs(EtlFileCatalog fileCatalog) throws DubboProviderException;
}
