/*
 * Binds a service, by sId, to a table (id and name) and to a datasource (id and type), all held as
 * plain strings and stored without checks.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsServiceInterface extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String sId;
    private String tableId;
    private String tableName;
    private String datasourceId;
    /**
     * The datasource type is a free string; no set of types is enforced here.
     */
    private String datasourceType;

    /**
     * JavaBeans introspection names this property SId, since the first two letters are capitals
     * and are therefore left as they are.
     */
    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }
}
