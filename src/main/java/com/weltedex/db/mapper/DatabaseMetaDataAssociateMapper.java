/*
 * Database calls for metadata association rows on the framework base mapper, adding a list lookup
 * by storage id and a delete by metadata id.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DatabaseMetaDataAssociate;

import java.util.List;

public interface DatabaseMetaDataAssociateMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaDataAssociate> {
    public List<DatabaseMetaDataAssociate> findByStorageId (String storageId);

    public void deleteByMetadataId(String metaDataId);
}
