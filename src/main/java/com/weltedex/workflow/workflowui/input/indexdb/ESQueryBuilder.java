package com.weltedex.workflow.workflowui.input.indexdb;

import com.alibaba.fastjson.annotation.JSONField;
import com.weltedex.workflow.workflowui.base.UIQueryBuilder;

/**
 * One condition of an index (Elasticsearch) filter: a {@link UIQueryBuilder} with the value to
 * match and the field's java.sql.Types code. Conditions: "term", "wildcard", "prefix".
 */
public class ESQueryBuilder extends UIQueryBuilder {

    private static final long serialVersionUID = 1L;

    private String value;
    /** java.sql.Types code as text */
    private String fieldType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Sets the field type from a java.sql.Types code (e.g. Types.VARCHAR).
     */
    @JSONField(deserialize = false)
    public void setFieldType(int fieldType) {
        this.fieldType = String.valueOf(fieldType);
    }
}
