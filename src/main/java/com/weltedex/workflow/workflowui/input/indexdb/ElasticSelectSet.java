/*
 * Carries an index query node's settings, parsed from the node's JSON. The inherited data source
 * fields say which index to reach, docType narrows the query to one document type, and the
 * ESQueryBuilder list forms the filter.
 */
package com.weltedex.workflow.workflowui.input.indexdb;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

import java.util.List;

/**
 * Settings of an index (Elasticsearch) query node: document type and filter conditions.
 */
public class ElasticSelectSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    private String docType;
    /**
     * Kept in designer order; each condition joins the next through its brackets and andOr, and
     * the list is null until set.
     */
    private List<ESQueryBuilder> queryBuilderList;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public List<ESQueryBuilder> getQueryBuilderList() {
        return queryBuilderList;
    }

    public void setQueryBuilderList(List<ESQueryBuilder> queryBuilderList) {
        this.queryBuilderList = queryBuilderList;
    }
}
