/*
 * Holds one resource-application record as a mutable bean: identifier strings for the item, the
 * organisation and the published data, a status string, two timestamps, and a list of
 * RsRpResourceAppDetail column entries. Every setter stores its argument as given, with no check
 * or copy, and every getter returns the stored reference.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class RsRpResourceApp extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String appOrgId;
    private String publishDataId;
    private String publishDataType;
    /**
     * Status is a free string, and no set of allowed values is enforced here.
     */
    private String status;
    private Date createDate;
    private Date updateDate;
    /**
     * Null until setColumns is called; the getter hands back this same list, so changes made
     * through it alter this entity.
     */
    private List<RsRpResourceAppDetail> columns;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAppOrgId() {
        return appOrgId;
    }

    public void setAppOrgId(String appOrgId) {
        this.appOrgId = appOrgId;
    }

    public String getPublishDataId() {
        return publishDataId;
    }

    public void setPublishDataId(String publishDataId) {
        this.publishDataId = publishDataId;
    }

    public String getPublishDataType() {
        return publishDataType;
    }

    public void setPublishDataType(String publishDataType) {
        this.publishDataType = publishDataType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public List<RsRpResourceAppDetail> getColumns() {
        return columns;
    }

    public void setColumns(List<RsRpResourceAppDetail> columns) {
        this.columns = columns;
    }
}
