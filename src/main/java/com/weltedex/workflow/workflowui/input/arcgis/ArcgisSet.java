/*
 * Holds the settings of a node that links two databases. The inherited data source fields describe
 * the source side, and the three dest fields here, named after them, describe the destination
 * side. Both sides are filled when the node's JSON is parsed into this class.
 */
package com.weltedex.workflow.workflowui.input.arcgis;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

import java.util.Map;

/**
 * Settings of an ArcGIS synchronisation node: source data source and destination data source.
 */
public class ArcgisSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;

    /**
     * Destination counterpart of the inherited dbType.
     */
    private String destDbType;
    private String destDataSourceId;
    /**
     * Destination connection settings keyed by setting name; null until set, since no default is
     * assigned.
     */
    private Map<String, String> destDataSourceMap;

    public String getDestDbType() {
        return destDbType;
    }

    public void setDestDbType(String destDbType) {
        this.destDbType = destDbType;
    }

    public String getDestDataSourceId() {
        return destDataSourceId;
    }

    public void setDestDataSourceId(String destDataSourceId) {
        this.destDataSourceId = destDataSourceId;
    }

    public Map<String, String> getDestDataSourceMap() {
        return destDataSourceMap;
    }

    public void setDestDataSourceMap(Map<String, String> destDataSourceMap) {
        this.destDataSourceMap = destDataSourceMap;
    }
}
