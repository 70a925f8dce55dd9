/*
 * Mutable bean for one deployment record: a name, hostId and respackId strings, a contextPath, a
 * free-form status and two timestamps. Every setter stores its argument as given, so nothing here
 * validates ids, limits status values or keeps updateDate at or after createDate.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class AppDeploy extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String hostId;
    private String respackId;
    private String contextPath;
    private String status;
    /**
     * The getters hand out the stored Date itself, so calling setTime on a returned value also
     * changes this record.
     */
    private Date createDate;
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getRespackId() {
        return respackId;
    }

    public void setRespackId(String respackId) {
        this.respackId = respackId;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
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
}
