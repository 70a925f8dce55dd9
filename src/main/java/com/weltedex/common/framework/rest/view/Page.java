/*
 * Carries one paged query: the caller sets the page number, size and condition, and the query side
 * reads the row offsets derived from them and fills in total and rows.
 */
package com.weltedex.common.framework.rest.view;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a query: the request (page number and size, a search condition) and the result (total and rows).
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNum = 1;
    private int pageSize = 10;
    private int total;
    private List rows;
    private Object condition;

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

    /**
     * Zero-based offset of the page's first row: page 3 at size 10 gives 20.
     */
    public int getStartRowNum() {
        return (pageNum - 1) * pageSize;
    }

    public void setStartRowNum(int startRowNum) {
        // Rounds down to the page that holds the row: row 25 at size 10 gives page 3; a size of
        // zero or less gives page 1 instead of dividing by zero.
        this.pageNum = pageSize > 0 ? startRowNum / pageSize + 1 : 1;
    }

    public int getEndRowNum() {
        return getStartRowNum() + pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List getRows() {
        return rows;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }

    public Object getCondition() {
        return condition;
    }

    public void setCondition(Object condition) {
        this.condition = condition;
    }
}
