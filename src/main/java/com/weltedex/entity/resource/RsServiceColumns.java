/*
 * Configures one column of a service interface: which column it is, whether it can be sorted or
 * searched, and the sort type. The flags are strings rather than booleans, so their accepted
 * values are whatever callers write, and nothing here checks them.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsServiceColumns extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String serviceInterfaceId;
    private String columnId;
    /**
     * Under JavaBeans naming, getIsSort and getIsSearch expose properties named isSort and
     * isSearch, which match the field names.
     */
    private String isSort;
    private String isSearch;
    private String sortType;

    public String getServiceInterfaceId() {
        return serviceInterfaceId;
    }

    public void setServiceInterfaceId(String serviceInterfaceId) {
        this.serviceInterfaceId = serviceInterfaceId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getIsSort() {
        return isSort;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    public String getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(String isSearch) {
        this.isSearch = isSearch;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
