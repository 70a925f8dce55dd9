/*
 * Carries the metadata of one column as a serializable bean, the element type of the lists that
 * IDBFactoryAdapterProvider.getTableField returns. The numeric fieldType and the text
 * fieldTypeName describe the same type in two ways, while the flags and the size are kept as
 * strings.
 */
package com.weltedex.workflow.db;

import java.io.Serializable;

/**
 * A column of a table, file or index type.
 */
public class DataColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the owning table, so a column can be told apart from a same-named column of another
     * table in one list.
     */
    private String tableName;
    private String fieldName;
    /** column label */
    private String fieldlableName;
    /** java.sql.Types code */
    private Integer fieldType;
    private String fieldTypeName;
    /** nullable flag as the source reports it */
    private String isNull;
    /** primary key: "1" / "0" */
    private String isPk;
    /** column size */
    private String size;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldlableName() {
        return fieldlableName;
    }

    public void setFieldlableName(String fieldlableName) {
        this.fieldlableName = fieldlableName;
    }

    /**
     * Boxed, so it can be null; check before unboxing to int.
     */
    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldTypeName() {
        return fieldTypeName;
    }

    public void setFieldTypeName(String fieldTypeName) {
        this.fieldTypeName = fieldTypeName;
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

    /**
     * A string, not a number, so parse it before comparing sizes.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
