/*
 * Plain data holder that pairs a storage manager id and name with two amounts, a status string and
 * a creation date; each setter stores its argument as given, with no checks between the fields.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class PanelFile extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String storageManagerId;
    private String storageManagerName;
    /**
     * Both amounts are primitive doubles that start at 0.0; nothing here keeps usageAmount at or
     * below totalAmount, so setting the usage to 8.0 and the total to 5.0 stores both unchanged.
     */
    private double totalAmount;
    private double usageAmount;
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

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getUsageAmount() {
        return usageAmount;
    }

    public void setUsageAmount(double usageAmount) {
        this.usageAmount = usageAmount;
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
