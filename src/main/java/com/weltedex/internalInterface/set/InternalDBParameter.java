/*
 * Carries one service query and the call that runs it as a serializable bean. Setters store each
 * value as given and getters return it, with no checks or copying. Unset values stay at Java
 * defaults, so lists read as null and the page number or page size reads as 0.
 */
package com.weltedex.internalInterface.set;

import com.weltedex.internalInterface.Condition;
import com.weltedex.internalInterface.Header;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a published service query, stored as JSON in RsServiceInfo.configure, plus
 * the caller and the page of one call. type "clouddb" reads an Elasticsearch type (dataSource keys
 * ip, port, es_cluster, es_index, es_doctype); type "db" runs sql on a JDBC source (dataSource keys
 * db_drivename, db_url, db_username, db_password, db_type). currentPage counts from 1; sortType is
 * "Asc" or "Desc".
 */
public class InternalDBParameter implements Serializable {

    /**
     * Fixed at 1L, so serialized forms with a compatible field set stay readable across builds; an
     * incompatible field change that keeps this value can make deserialization fail or leave
     * fields at defaults.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through the
     * getter.
     */
    private Map<String, String> dataSource;
    /**
     * A primitive int, so an unset page size reads as 0 rather than null, and nothing here rejects
     * it.
     */
    private int pagerSize;
    private String sortType;
    private String sortField;
    /**
     * The list is kept by reference, not copied, so the caller and every reader share the same
     * list.
     */
    private List<Header> dataColumnList;
    private List<Condition> conditionList;
    private String sql;
    private String clientName;
    private String clientId;
    private String serviceName;
    private String serviceId;
    /**
     * Reads 0 until set, which lies below the first page.
     */
    private int currentPage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getDataSource() {
        return dataSource;
    }

    public void setDataSource(Map<String, String> dataSource) {
        this.dataSource = dataSource;
    }

    public int getPagerSize() {
        return pagerSize;
    }

    public void setPagerSize(int pagerSize) {
        this.pagerSize = pagerSize;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public List<Header> getDataColumnList() {
        return dataColumnList;
    }

    public void setDataColumnList(List<Header> dataColumnList) {
        this.dataColumnList = dataColumnList;
    }

    public List<Condition> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<Condition> conditionList) {
        this.conditionList = conditionList;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
