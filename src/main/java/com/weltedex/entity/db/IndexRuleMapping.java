/*
 * Maps one column, given by name and type, of the index rule indexRuleId to a metadata entry,
 * which it holds both as metadataInfoId and as a DatabaseMetaDataRdbmsInfo object.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class IndexRuleMapping extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String indexRuleId;
    private String columnName;
    /**
     * columnType is a plain string; it is not checked against the type in metadataRdbmsInfo.
     */
    private String columnType;
    /**
     * metadataInfoId and metadataRdbmsInfo are set independently: assigning the object does not
     * fill in the id, so the two can disagree unless callers set both.
     */
    private String metadataInfoId;
    /**
     * Null until setMetadataRdbmsInfo is called, even when metadataInfoId is set, so read it with
     * a null check.
     */
    private DatabaseMetaDataRdbmsInfo metadataRdbmsInfo;

    public String getIndexRuleId() {
        return indexRuleId;
    }

    public void setIndexRuleId(String indexRuleId) {
        this.indexRuleId = indexRuleId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getMetadataInfoId() {
        return metadataInfoId;
    }

    public void setMetadataInfoId(String metadataInfoId) {
        this.metadataInfoId = metadataInfoId;
    }

    public DatabaseMetaDataRdbmsInfo getMetadataRdbmsInfo() {
        return metadataRdbmsInfo;
    }

    public void setMetadataRdbmsInfo(DatabaseMetaDataRdbmsInfo metadataRdbmsInfo) {
        this.metadataRdbmsInfo = metadataRdbmsInfo;
    }
}
