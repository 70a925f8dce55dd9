/*
 * Carries a database output node's settings, parsed from the node's JSON. The inherited data
 * source fields name the target database, tableName names the table written to, and the conditions
 * form a filter over it.
 */
package com.weltedex.workflow.workflowui.output.dbinsert;

import com.weltedex.workflow.workflowui.base.BaseDBSet;
import com.weltedex.workflow.workflowui.base.UIQueryBuilder;

import java.util.List;

/**
 * Settings of a database output node: target table and filter conditions.
 */
public class DBInsertSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    private String tableName;
    /**
     * Plain UIQueryBuilder entries carry no value field; their condition codes are the ones
     * RelDBCondition.getName turns into SQL operators.
     */
    private List<UIQueryBuilder> queryBuilderList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<UIQueryBuilder> getQueryBuilderList() {
        return queryBuilderList;
    }

    public void setQueryBuilderList(List<UIQueryBuilder> queryBuilderList) {
        this.queryBuilderList = queryBuilderList;
    }
}
