/*
 * Holds the connection details for one source: a display name, a type code with its own display
 * name, host, port, database name, credentials, driverName and a url, plus esIndex, esName and a
 * creation date. The url is a field of its own, so nothing here builds it from ip, port and
 * databaseName or keeps them in step; a caller that changes the host must update both. Every
 * setter stores its value without validation.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgDbSource extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * sourceType and sourceTypeName are set separately, so the code and its label can drift apart
     * if only one of them is updated.
     */
    private String sourceType;
    private String sourceTypeName;
    private String ip;
    /**
     * The port is a String, not a number; a value such as "3306x" is stored unchanged, and any
     * numeric parsing is left to whoever reads it.
     */
    private String port;
    private String databaseName;
    private String username;
    private String password;
    private String driverName;
    private String url;
    private String esIndex;
    private String esName;
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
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

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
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

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEsIndex() {
        return esIndex;
    }

    public void setEsIndex(String esIndex) {
        this.esIndex = esIndex;
    }

    public String getEsName() {
        return esName;
    }

    public void setEsName(String esName) {
        this.esName = esName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
