/*
 * Describes one node by name and ip and links it to a group through the groupId string; status and
 * clusterStatus are kept as two separate free-form strings.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgClusterNode extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;
    /**
     * Stored as a plain String with no lookup or check against any group record.
     */
    private String groupId;
    private String status;
    private String clusterStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClusterStatus() {
        return clusterStatus;
    }

    public void setClusterStatus(String clusterStatus) {
        this.clusterStatus = clusterStatus;
    }
}
