/*
 * Records one table name under a source id, along with a creation date; both strings are set
 * without checks.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgTable extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Kept only as an id string; there is no lookup of the source it names and no check that it is
     * non-null.
     */
    private String dbSourceId;
    private String tableName;
    private Date createDate;

    public String getDbSourceId() {
        return dbSourceId;
    }

    public void setDbSourceId(String dbSourceId) {
        this.dbSourceId = dbSourceId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
