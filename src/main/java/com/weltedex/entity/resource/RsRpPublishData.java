/*
 * Bean for a published data record on top of TrackableEntity: the dcItemId it publishes, a
 * dgCatalogId, an authType and a datasourceType, a start and end time, a creation date and a
 * columnList of RsRpDataAuth entries.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class RsRpPublishData extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String dcItemId;
    private String dgCatalogId;
    /**
     * This authType and the authType on each RsRpDataAuth in columnList are separate fields; this
     * class does not copy one into the other.
     */
    private String authType;
    private String datasourceType;
    private Date startTime;
    private Date endTime;
    private Date createDate;
    /**
     * Null until set; getColumnList returns the list itself, so changes made through the getter
     * change this record.
     */
    private List<RsRpDataAuth> columnList;

    public String getDcItemId() {
        return dcItemId;
    }

    public void setDcItemId(String dcItemId) {
        this.dcItemId = dcItemId;
    }

    public String getDgCatalogId() {
        return dgCatalogId;
    }

    public void setDgCatalogId(String dgCatalogId) {
        this.dgCatalogId = dgCatalogId;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public List<RsRpDataAuth> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<RsRpDataAuth> columnList) {
        this.columnList = columnList;
    }
}
