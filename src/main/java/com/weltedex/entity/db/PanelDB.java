/*
 * Plain data holder that pairs a storage manager id and name with a count, a status string and a
 * creation date, all stored through setters that do no checking, on top of TrackableEntity.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class PanelDB extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String storageManagerId;
    private String storageManagerName;
    /**
     * This is a primitive int, so a new instance reads 0 rather than null, and a caller cannot
     * tell an unset count from a real zero.
     */
    private int sumNum;
    private String status;
    private Date createDate;

    public String getStorageManagerId() {
        return storageManagerId;
    }

    public void setStorageManagerId(String storageManagerId) {
        this.storageManagerId = storageManagerId;
    }

    public String getStorageManagerName() {
        return storageManagerName;
    }

    public void setStorageManagerName(String storageManagerName) {
        this.storageManagerName = storageManagerName;
    }

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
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
}
