/*
 * Records one client's application for a service: who applied and who approved, a status and a
 * type, and start, end and update times. Setters store values unchecked, and the Date fields keep
 * the caller's object, so mutating a passed or returned Date changes this record.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsServiceApp extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private String serviceId;
    /**
     * Status and type accept any string, null included.
     */
    private String status;
    private String type;
    /**
     * The approver and the applicant are plain strings, and nothing here links them to any other
     * record.
     */
    private String approver;
    private String applicant;
    /**
     * Nothing here requires startDate to precede endDate, or either one to be set; both may stay
     * null.
     */
    private Date startDate;
    private Date endDate;
    private Date updateDate;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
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

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
