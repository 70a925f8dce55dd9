/*
 * Database calls for metadata type association rows on the framework base mapper, adding a delete
 * of all rows for one metadata id.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DatabaseMetaDataTypeAssociate;

import org.apache.ibatis.annotations.Param;

public interface DatabaseMetaDataTypeAssociateMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaDataTypeAssociate> {

    public void deleteByMetaDataId(@Param("metaDataId") String metaDataId);
}
