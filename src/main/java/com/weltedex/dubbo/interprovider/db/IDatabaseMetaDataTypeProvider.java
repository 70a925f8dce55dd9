/*
 * Declares the service contract for DatabaseMetaDataType entities, typed through
 * DubboBaseInterface. It has the same save, update, delete, find and paging methods as its sibling
 * providers, plus name and use checks and two lookups. All twelve methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaDataType;
import java.util.List;
import java.util.Map;

public interface IDatabaseMetaDataTypeProvider extends DubboBaseInterface<DatabaseMetaDataType> {

    String save(DatabaseMetaDataType entity) throws DubboProviderException;
    boolean update(DatabaseMetaDataType entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseMetaDataType findById(String id) throws DubboProviderException;
    List<DatabaseMetaDataType> findAll() throws DubboProviderException;
    List<DatabaseMetaDataType> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * checkName receives the whole entity, whereas checkIsUse takes only an id string.
     */
    boolean checkName(DatabaseMetaDataType metaDataType) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Returns a raw List, so the signature does not fix its element type and callers must cast
     * each element; findByMetaId, by contrast, returns a single typed entity.
     */
    List findMetaDataTypeById(String id) throws DubboProviderException;
    DatabaseMetaDataType findByMetaId(String metadataId) throws DubboProviderException;
}
