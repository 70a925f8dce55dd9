/*
 * Holds a service authorisation: which app and client may use which service, its status, a window
 * from startDate to endDate, and create and update times. It is a plain mutable bean: setters keep
 * values as given, null included, and getters return the stored references, Date objects included.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsServiceAuthInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String clientId;
    private String serviceId;
    private String status;
    /**
     * The bean does not compare startDate with endDate or with the current time, so callers decide
     * whether a given moment falls inside the window.
     */
    private Date startDate;
    private Date endDate;
    private Date createDate;
    private Date updateDate;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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
}
