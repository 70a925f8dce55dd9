/*
 * Declares only the generic provider operations on DatabaseMetaDataAssociate: save, update, single
 * and batch delete, finders and paging. No method beyond these is declared, so any further
 * association logic must live elsewhere.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import java.util.List;
import java.util.Map;

public interface IDatabaseMetaDataAssociateProvider extends DubboBaseInterface<DatabaseMetaDataAssociate> {

    String save(DatabaseMetaDataAssociate entity) throws DubboProviderException;
    boolean update(DatabaseMetaDataAssociate entity) throws DubboProviderException;
    /**
     * Both deleteById and deleteByIds are offered here, and each reports its result as a boolean.
     */
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseMetaDataAssociate findById(String id) throws DubboProviderException;
    List<DatabaseMetaDataAssociate> findAll() throws DubboProviderException;
    List<DatabaseMetaDataAssociate> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
