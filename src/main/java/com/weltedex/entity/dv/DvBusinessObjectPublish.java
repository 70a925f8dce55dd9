/*
 * Pairs a businessId with an orgId and a creation date on top of TrackableEntity. Each value is
 * stored and returned as given.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DvBusinessObjectPublish extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String orgId;
    /**
     * createDate is not filled automatically; it stays null until setCreateDate is called.
     */
    private Date createDate;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
