/*
 * Carries one column between layers as a Serializable bean of five plain Strings, with accessors
 * that store and return values unchanged.
 */
package com.weltedex.entity.dv;

import java.io.Serializable;

/**
 * A column of a business object's source table as offered for analysis; isMetOrDim is "met" or "dim".
 */
public class ColumnsAnalysis implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String columnId;
    private String name;
    private String field;
    private String fieldType;
    private String isMetOrDim;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Because the marker is a String read through getIsMetOrDim, bean tools see a property named
     * isMetOrDim, and no check here holds it to the two allowed values.
     */
    public String getIsMetOrDim() {
        return isMetOrDim;
    }

    public void setIsMetOrDim(String isMetOrDim) {
        this.isMetOrDim = isMetOrDim;
    }
}
