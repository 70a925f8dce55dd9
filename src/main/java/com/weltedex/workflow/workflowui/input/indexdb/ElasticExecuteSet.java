package com.weltedex.workflow.workflowui.input.indexdb;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

import java.util.List;

/**
 * Settings of a node that runs index queries: the pages and queries prepared by the upstream
 * nodes and the increment window.
 */
public class ElasticExecuteSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    /** pages to read (from the input variable) */
    private List pageList;
    /** queries (from the elasticIncrementValue variable) */
    private List queryBuilderList;
    /** start of the increment window */
    private Long incrementFielValue;
    /** end of the increment window */
    private Long incrementFielMaxValue;

    public List getPageList() {
        return pageList;
    }

    public void setPageList(List pageList) {
        this.pageList = pageList;
    }

    public List getQueryBuilderList() {
        return queryBuilderList;
    }

    public void setQueryBuilderList(List queryBuilderList) {
        this.queryBuilderList = queryBuilderList;
    }

    public Long getIncrementFielValue() {
        return incrementFielValue;
    }

    public void setIncrementFielValue(Long incrementFielValue) {
        this.incrementFielValue = incrementFielValue;
    }

    public Long getIncrementFielMaxValue() {
        return incrementFielMaxValue;
    }

    public void setIncrementFielMaxValue(Long incrementFielMaxValue) {
        this.incrementFielMaxValue = incrementFielMaxValue;
    }
}
