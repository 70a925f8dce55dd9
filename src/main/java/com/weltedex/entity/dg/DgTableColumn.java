/*
 * Describes one column: the table id and source id it belongs to, a field and a name, an attribute
 * string, a numeric fieldType, a sortOrder, isNull and isPk flags, a size and a creation date.
 * Only fieldType is numeric; every other property, sortOrder and size included, is text.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgTableColumn extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String tableId;
    private String dbSourceId;
    /**
     * field and name are two separate strings; this class does not derive one from the other.
     */
    private String field;
    private String name;
    private String fieldAttribute;
    /**
     * This is a boxed Integer, so an unset type is null rather than 0 and must be checked for null
     * before unboxing.
     */
    private Integer fieldType;
    /**
     * sortOrder is a String, so ordering by it compares text, and "10" sorts before "9".
     */
    private String sortOrder;
    private String isNull;
    private String isPk;
    private String size;
    private Date createDate;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getDbSourceId() {
        return dbSourceId;
    }

    public void setDbSourceId(String dbSourceId) {
        this.dbSourceId = dbSourceId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldAttribute() {
        return fieldAttribute;
    }

    public void setFieldAttribute(String fieldAttribute) {
        this.fieldAttribute = fieldAttribute;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getIsNull() {
        return isNull;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public String getIsPk() {
        return isPk;
    }

    public void setIsPk(String isPk) {
        this.isPk = isPk;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
