package com.weltedex.workflow.workflowui.input.dbselect;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

/**
 * Settings of an incremental database query node: the increment field's type and the last value read
 * (null before the first run).
 */
public class DBIncrementSelectSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    /** last value of the increment field read */
    private Long incrementFielValue;
    private String incrementFieldType;

    public Long getIncrementFielValue() {
        return incrementFielValue;
    }

    public void setIncrementFielValue(Long incrementFielValue) {
        this.incrementFielValue = incrementFielValue;
    }

    public String getIncrementFieldType() {
        return incrementFieldType;
    }

    public void setIncrementFieldType(String incrementFieldType) {
        this.incrementFieldType = incrementFieldType;
    }
}
