package com.weltedex.workflow.workflowui.input.dbselect;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

import java.util.List;
import java.util.Map;

/**
 * Settings of a node that runs SQL statements. With inType "0" the statement is the text of the
 * input variable; otherwise the input variable holds a JSON list of statements and the parameters come
 * from the incrementSelectResolve variable.
 */
public class DBSelectExecuteSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    /** "0" = plain SQL in the input variable, else a JSON list of statements */
    private String inType;
    /** the statements to run */
    private List sqlList;
    /** statement parameters (incrementSelectResolveValue, ...) */
    private Map paramMap;

    public String getInType() {
        return inType;
    }

    public void setInType(String inType) {
        this.inType = inType;
    }

    public List getSqlList() {
        return sqlList;
    }

    public void setSqlList(List sqlList) {
        this.sqlList = sqlList;
    }

    public Map getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map paramMap) {
        this.paramMap = paramMap;
    }
}
