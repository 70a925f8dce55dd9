/*
 * Bean describing one table column: a display name, a field name and type, a default value, a
 * length, primary-key and nullable flags and a position; the accessors copy values in and out
 * unchanged.
 */
package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * A column of a data item's table, built from the metadata of its latest version.
 */
public class ItemTableColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String field;
    private String fieldType;
    private String defaultValue;
    /**
     * Primitive, so an unset length reads 0 rather than null.
     */
    private int length;
    /**
     * Both flags default to false until their setters run.
     */
    private boolean pk;
    private boolean nullable;
    /**
     * Boxed Integer, so null can mark a column whose position was never set, unlike length, which
     * always has a number.
     */
    private Integer columnIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    /**
     * Reads the nullable field; under JavaBeans naming this isNull/setNull pair exposes a property
     * called null, not nullable, which matters to any tool that binds by property name.
     */
    public boolean isNull() {
        return nullable;
    }

    public void setNull(boolean nullable) {
        this.nullable = nullable;
    }

    public Integer getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(Integer columnIndex) {
        this.columnIndex = columnIndex;
    }
}
