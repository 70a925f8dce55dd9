package com.weltedex.workflow.db;

import java.io.Serializable;

/**
 * A table of a data source, as the table tree of the UI shows it.
 */
public class DBTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    /** "true" / "false" */
    private String checked;
    /** "true" / "false" */
    private String chkDisabled;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getChkDisabled() {
        return chkDisabled;
    }

    public void setChkDisabled(String chkDisabled) {
        this.chkDisabled = chkDisabled;
    }
}
