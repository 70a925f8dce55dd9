/*
 * Bean for the target side of an RsDgItem, on top of TrackableEntity: dgItemId holds the owning
 * item's id, followed by the target's own name, sourceId, datasourceId and datasourceType, table
 * name, dgItemType, and create and update dates. The accessors pass values through without checks.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsDgItemTarget extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A plain id string back to the item; neither the RsDgItem holding this target in itemTarget
     * nor this field is updated when the other changes.
     */
    private String dgItemId;
    private String name;
    private String sourceId;
    private String datasourceId;
    private String datasourceType;
    private String tableName;
    /**
     * Named dgItemType, unlike itemType on RsDgItem, so code mapping between the two classes must
     * copy it explicitly.
     */
    private String dgItemType;
    private Date createDate;
    private Date updateDate;

    public String getDgItemId() {
        return dgItemId;
    }

    public void setDgItemId(String dgItemId) {
        this.dgItemId = dgItemId;
    }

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

    public String getDgItemType() {
        return dgItemType;
    }

    public void setDgItemType(String dgItemType) {
        this.dgItemType = dgItemType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
