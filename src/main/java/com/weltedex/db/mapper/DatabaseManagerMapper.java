/*
 * Database calls for database manager records on the framework base mapper rather than this
 * package's own. It adds a usage check and list lookups by metadata version id, metadata id and
 * code.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DatabaseManager;

import java.util.List;

public interface DatabaseManagerMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseManager> {

    public int checkIsUse(String id) throws DaoException;

    public List<DatabaseManager> findStorageManagerByMetadataVersionId(String id);

    public List<DatabaseManager> findByMetadataId(String id);

    public List<DatabaseManager> findByCode(String code );


}
