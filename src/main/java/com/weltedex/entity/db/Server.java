/*
 * Names a server and records its ip as a free-form String; the setters accept any value, including
 * null, without parsing it or checking its format.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class Server extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;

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
}
