/*
 * Bean for a data item on top of TrackableEntity, with source and data source ids and type, a
 * table name, an item type, exception-data fields, template fields, create and update dates, and
 * two nested parts: one RsDgItemTarget and a list of RsDgColumMapping. The accessors store and
 * return references directly, so the nested target and list are shared with the caller rather than
 * copied.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class RsDgItem extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sourceId;
    private String datasourceId;
    private String datasourceType;
    private String tableName;
    private String itemType;
    /**
     * excepSourceId and excepTableName name a second source and table alongside the main ones;
     * nothing in this class ties them to the hasExcepData value.
     */
    private String excepSourceId;
    private String excepTableName;
    /**
     * hasTemplate and hasExcepData are Strings rather than booleans, so their meaning rests on
     * whatever text callers agree on; null is possible and differs from any flag value.
     */
    private String hasTemplate;
    /**
     * tempAlias also appears on RsDgFileDir; the two are separate fields and this class does not
     * keep them in step.
     */
    private String tempAlias;
    private String templatePath;
    private String hasExcepData;
    private Date createDate;
    private Date updateDate;
    /**
     * Holds one RsDgItemTarget object; that target carries its own dgItemId string, and setting
     * this field does not update it.
     */
    private RsDgItemTarget itemTarget;
    /**
     * Null until setColumnMappings runs, so code that iterates it must handle null.
     */
    private List<RsDgColumMapping> columnMappings;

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

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getExcepSourceId() {
        return excepSourceId;
    }

    public void setExcepSourceId(String excepSourceId) {
        this.excepSourceId = excepSourceId;
    }

    public String getExcepTableName() {
        return excepTableName;
    }

    public void setExcepTableName(String excepTableName) {
        this.excepTableName = excepTableName;
    }

    public String getHasTemplate() {
        return hasTemplate;
    }

    public void setHasTemplate(String hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    public String getTempAlias() {
        return tempAlias;
    }

    public void setTempAlias(String tempAlias) {
        this.tempAlias = tempAlias;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getHasExcepData() {
        return hasExcepData;
    }

    public void setHasExcepData(String hasExcepData) {
        this.hasExcepData = hasExcepData;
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

    public RsDgItemTarget getItemTarget() {
        return itemTarget;
    }

    public void setItemTarget(RsDgItemTarget itemTarget) {
        this.itemTarget = itemTarget;
    }

    /**
     * Returns the list itself, so adding to or removing from it changes this item's mappings.
     */
    public List<RsDgColumMapping> getColumnMappings() {
        return columnMappings;
    }

    public void setColumnMappings(List<RsDgColumMapping> columnMappings) {
        this.columnMappings = columnMappings;
    }
}
