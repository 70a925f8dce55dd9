package com.weltedex.internalInterface;

import java.io.Serializable;

/**
 * A column that a service returns: its name in the query result and its type name. The rows of a
 * service query hold only the columns named by its headers, in header order.
 */
public class Header implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldlableName;
    private String fieldTypeName;

    public String getFieldlableName() {
        return fieldlableName;
    }

    public void setFieldlableName(String fieldlableName) {
        this.fieldlableName = fieldlableName;
    }

    public String getFieldTypeName() {
        return fieldTypeName;
    }

    public void setFieldTypeName(String fieldTypeName) {
        this.fieldTypeName = fieldTypeName;
    }
}
