/*
 * Declares the service contract for DatabaseMetaDataRdbmsInfo entities: save, update, delete,
 * lookup by id, full listing, map query and paged query, plus a lookup by a version id string.
 * save returns a String while update and the deletes return booleans. Every method except the last
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import java.util.List;
import java.util.Map;

public interface IDatabaseMetaDataRdbmsInfoProvider extends DubboBaseInterface<DatabaseMetaDataRdbmsInfo> {

    String save(DatabaseMetaDataRdbmsInfo entity) throws DubboProviderException;
    boolean update(DatabaseMetaDataRdbmsInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseMetaDataRdbmsInfo findById(String id) throws DubboProviderException;
    List<DatabaseMetaDataRdbmsInfo> findAll() throws DubboProviderException;
    List<DatabaseMetaDataRdbmsInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Has no throws clause, so an implementation must handle or wrap any checked exception itself
     * rather than pass DubboProviderException to the caller.
     */
    List<DatabaseMetaDataRdbmsInfo> findByMetaDataVersionId(String versionId);
}
