/*
 * Carries the details of one service call: which service and client (ids and names), when it
 * started and ended, a duration, the parameter text, a status, a log text and a creation time. All
 * fields are nullable and set independently, so nothing here ties duration to startDate and
 * endDate; each value is whatever the producer wrote.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

/**
 * One call of a published service, read from Kafka and stored as an Elasticsearch document (no table):
 * RsServiceLogHandler copies its properties to the fields its FieldMapper names.
 */
public class RsServiceLogs extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String serviceId;
    private String serviceName;
    private String clientId;
    private String clientName;
    /**
     * The Date objects are stored and returned by reference, so mutating one changes this entry.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Long rather than long, so a missing duration stays null, and unboxing it in arithmetic would
     * throw NullPointerException.
     */
    private Long duration;
    /**
     * The parameter and the log are each kept as a single string, with no parsing or length limit
     * here.
     */
    private String parameter;
    private String status;
    private String log;
    private Date createDate;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
