/*
 * Bean for an entry on top of TrackableEntity with publishDataId and columnId as strings,
 * publishType and authType codes, and a start and end time. RsRpPublishData holds a list of these
 * in columnList.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsRpDataAuth extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String publishDataId;
    private String columnId;
    private String publishType;
    private String authType;
    /**
     * startTime and endTime are independent Date fields; nothing here keeps endTime after
     * startTime, and the getters return the stored objects themselves.
     */
    private Date startTime;
    private Date endTime;

    public String getPublishDataId() {
        return publishDataId;
    }

    public void setPublishDataId(String publishDataId) {
        this.publishDataId = publishDataId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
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
}
