/*
 * Bean for a client application record on top of TrackableEntity: a clientId and clientName, the
 * orgId it is tied to, and a creation date. The accessors pass values through unchecked.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsAppInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private String clientName;
    private String orgId;
    /**
     * getCreateDate hands back the stored Date object itself, so mutating it alters this record.
     */
    private Date createDate;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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
