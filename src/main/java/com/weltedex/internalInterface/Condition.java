package com.weltedex.internalInterface;

import java.io.Serializable;

/**
 * One filter of a service query: a field, a comparison mark and a value. For JDBC sources the mark
 * is one of "=", "<", ">", "<=", ">=", "<>", "!=", "like"; for index sources it is "term",
 * "wildcard", "prefix" or "match" (RsServiceSearchProviderImpl rewrites the SQL marks before the
 * query runs).
 */
public class Condition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String condMark;
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCondMark() {
        return condMark;
    }

    public void setCondMark(String condMark) {
        this.condMark = condMark;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
