package com.weltedex.workflow.workflowui.base;

import java.util.Map;

/**
 * Settings of a node that reads or writes a database or an index: the data source type code
 * (e.g. "00000000" MySQL, "00000001" Oracle, "00000002" SQL Server, "00000006" DB2, "00000200" index),
 * the data source id and the resolved connection settings (db_type, db_url, db_drivename, db_username,
 * db_password, ip, port, es_cluster, es_index ...), filled in before the run.
 */
public abstract class BaseDBSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;

    private String dbType;
    private String dataSourceId;
    private Map<String, String> dataSourceMap;

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public Map<String, String> getDataSourceMap() {
        return dataSourceMap;
    }

    public void setDataSourceMap(Map<String, String> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }
}
