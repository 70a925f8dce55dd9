package com.weltedex.internalInterface;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a service query, as UtilSelect returns it: the headers, the rows of the page (each
 * a column name to value map), the total number of matching rows and the paging it was cut with.
 */
public class DataPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Header> dataColumnList;
    private List<Map<String, Object>> dataList;
    private long totalCount;
    private int currentPage;
    private int pagerSize;
    private int totalPage;

    public List<Header> getDataColumnList() {
        return dataColumnList;
    }

    public void setDataColumnList(List<Header> dataColumnList) {
        this.dataColumnList = dataColumnList;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPagerSize() {
        return pagerSize;
    }

    public void setPagerSize(int pagerSize) {
        this.pagerSize = pagerSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
