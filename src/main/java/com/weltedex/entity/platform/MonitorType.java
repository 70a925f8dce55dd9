/*
 * Bean holding a name, an IP address and a port on top of TrackableEntity; the port is a String,
 * so no numeric range is checked, and every setter stores its argument as given, null included.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class MonitorType extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;
    private String port;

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

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
