package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * The query of a relation lookup, handed to ResourceQueryUtiles: the master and the relation
 * table (aliases mt and rt in the clauses that IRsDcRelationProvider.queryInfo builds) and the
 * page (pageNum from 1; pageSize 0 reads all rows).
 */
public class QueryEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String masterTableName;
    private String relationTableName;
    private int pageNum;
    private int pageSize;

    public String getMasterTableName() {
        return masterTableName;
    }

    public void setMasterTableName(String masterTableName) {
        this.masterTableName = masterTableName;
    }

    public String getRelationTableName() {
        return relationTableName;
    }

    public void setRelationTableName(String relationTableName) {
        this.relationTableName = relationTableName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
