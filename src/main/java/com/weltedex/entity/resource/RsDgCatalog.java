/*
 * Bean for a catalog node on top of TrackableEntity, holding an orgId with an orgName beside it, a
 * parentId string and a creation date.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsDgCatalog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String orgId;
    /**
     * orgName sits next to orgId with nothing in this class keeping the two in step; setting one
     * leaves the other as it was.
     */
    private String orgName;
    private String parentId;
    private Date createDate;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
