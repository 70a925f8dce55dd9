/*
 * Database calls for relational column information attached to metadata versions, on the framework
 * base mapper. Rows can be fetched by index id or metadata version id, or deleted for a whole
 * metadata version.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DatabaseMetaDataRdbmsInfoMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaDataRdbmsInfo> {

     void deleteByMetaDataVersionId(@Param("metaDataVersionId") String metaDataVersionId) throws DaoException;

    public List<DatabaseMetaDataRdbmsInfo> getMetaDataRdbmsInfoByIndexId(String indexId);

    public List<DatabaseMetaDataRdbmsInfo> getMetaDataRdbmsInfoByMetadataVersionId(String metadataVersionId);

    public List<DatabaseMetaDataRdbmsInfo> findExistColumn(String indexId);

    public List<DatabaseMetaDataRdbmsInfo> findByMetaDataVersionId(String metaDataVersionId);

}
