/*
 * Bean for a data item on top of TrackableEntity: its name, a sourceId, a datasourceId and
 * datasourceType, a table name, a dcCategoryId and an itemType. All fields are strings, so ids and
 * type codes are not checked against any list here, and the accessors pass values through
 * unchanged.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDcItem extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sourceId;
    private String datasourceId;
    /**
     * Free text: any code that branches on this type must compare against the exact string stored,
     * case included.
     */
    private String datasourceType;
    private String tableName;
    private String dcCategoryId;
    private String itemType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDcCategoryId() {
        return dcCategoryId;
    }

    public void setDcCategoryId(String dcCategoryId) {
        this.dcCategoryId = dcCategoryId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
