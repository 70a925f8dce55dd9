/*
 * Database calls for the metadata type tree on the framework base mapper. It adds lookup of the
 * root id, a usage check, and type lookups by metadata id or type id.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DatabaseMetaDataType;

import java.util.List;

public interface DatabaseMetaDataTypeMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaDataType> {

    public String getRootId() throws DaoException;

    public int checkIsUse(String id) throws DaoException;

    public List<DatabaseMetaDataType> findMetaDataTypeByMetadataId(String id) throws DaoException;

    /**
     * Declared with a raw List, so callers get no compile-time element type.
     */
    public List findMetaDataTypeById(String id) throws DaoException;


}
