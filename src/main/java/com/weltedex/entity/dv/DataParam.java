/*
 * Gathers the inputs of one analysis query in a single Serializable holder with no logic of its
 * own. Each field is filled through its setter and read back unchanged; nothing is computed or
 * cross-checked between them.
 */
package com.weltedex.entity.dv;

import com.weltedex.entity.db.DatabaseManager;
import java.io.Serializable;
import java.util.List;

/**
 * Where and what to query for an analysis: the store, its table, the generated SQL and the dimensions and metrics in it.
 */
public class DataParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private DatabaseManager databaseManager;
    private String tableName;
    /**
     * execSql is plain text stored as set. Nothing here builds it from tableName or the lists
     * below, so it can drift from them if only one is changed.
     */
    private String execSql;
    /**
     * legendData, dimData and metData use DvDimensionMetric, the same element type as DimAndMets
     * and ExecuteResult.legendData. Each list is kept by reference, so later changes to the
     * caller's list show here.
     */
    private List<DvDimensionMetric> legendData;
    private List<DvDimensionMetric> dimData;
    private List<DvDimensionMetric> metData;

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public void setDatabaseManager(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getExecSql() {
        return execSql;
    }

    public void setExecSql(String execSql) {
        this.execSql = execSql;
    }

    public List<DvDimensionMetric> getLegendData() {
        return legendData;
    }

    public void setLegendData(List<DvDimensionMetric> legendData) {
        this.legendData = legendData;
    }

    public List<DvDimensionMetric> getDimData() {
        return dimData;
    }

    public void setDimData(List<DvDimensionMetric> dimData) {
        this.dimData = dimData;
    }

    public List<DvDimensionMetric> getMetData() {
        return metData;
    }

    public void setMetData(List<DvDimensionMetric> metData) {
        this.metData = metData;
    }
}
