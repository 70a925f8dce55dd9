/*
 * Mutable bean holding a host's name, ip, sshPort, login username and password, a deployType
 * string and a createDate. All values are kept exactly as set.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class HostComputer extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;
    /**
     * The port is a String, so a caller needing a number must parse it, and a value such as "22a"
     * fails only at that parse, for example with NumberFormatException from Integer.parseInt.
     */
    private String sshPort;
    private String username;
    private String password;
    private String deployType;
    /**
     * getCreateDate returns the stored Date itself, so changes made to the returned object show
     * through here.
     */
    private Date createDate;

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

    public String getSshPort() {
        return sshPort;
    }

    public void setSshPort(String sshPort) {
        this.sshPort = sshPort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeployType() {
        return deployType;
    }

    public void setDeployType(String deployType) {
        this.deployType = deployType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
