/*
 * Database calls for metadata versions on the framework base mapper. It adds a usage check, bulk
 * fetch by an id array, lookups by metadata id, and removal of every version of a metadata record.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DatabaseMetaDataVersion;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DatabaseMetaDataVersionMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaDataVersion> {

    public int checkIsUse(@Param("metaDataVersionId") String metaDataVersionId) throws DaoException;

    public List<DatabaseMetaDataVersion> findByIds(String[] ids) throws DaoException;

    public List<DatabaseMetaDataVersion> findMetaDataVersionTypeByMetaDataId(String metaDataId) throws DaoException;

    /**
     * Deletes by metadata id.
     */
    public void deleteByMetaDataId(String metaDataId);

    public List<DatabaseMetaDataVersion> findByMetaDataId(String metadataId) throws DaoException;

}
