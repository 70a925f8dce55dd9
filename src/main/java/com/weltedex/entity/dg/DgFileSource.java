/*
 * Settings for one file source: name, type code and type name, host, port, credentials and a
 * directory, then a second group made of esIp, esPort, esClusterName, esIndex and docType, plus
 * isNoDir and creation and update dates. The two groups are independent fields, so filling one
 * does not fill or check the other. Every setter assigns its argument directly, with no
 * validation.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgFileSource extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sourceType;
    private String sourceTypeName;
    private String ip;
    /**
     * Like esPort, the port is stored as a String, so a non-numeric value is kept exactly as
     * typed; any parsing happens in the code that reads it.
     */
    private String port;
    private String username;
    private String password;
    private String fileDir;
    private String esIp;
    private String esPort;
    private String esClusterName;
    private String esIndex;
    private String docType;
    /**
     * isNoDir is a String flag, not a boolean, and nothing here relates it to fileDir; setting one
     * leaves the other as it was.
     */
    private String isNoDir;
    private Date createDate;
    /**
     * updateDate is separate from createDate, and this class never refreshes it; a caller must set
     * it on each change for it to move forward.
     */
    private Date updateDate;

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

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getEsIp() {
        return esIp;
    }

    public void setEsIp(String esIp) {
        this.esIp = esIp;
    }

    public String getEsPort() {
        return esPort;
    }

    public void setEsPort(String esPort) {
        this.esPort = esPort;
    }

    public String getEsClusterName() {
        return esClusterName;
    }

    public void setEsClusterName(String esClusterName) {
        this.esClusterName = esClusterName;
    }

    public String getEsIndex() {
        return esIndex;
    }

    public void setEsIndex(String esIndex) {
        this.esIndex = esIndex;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getIsNoDir() {
        return isNoDir;
    }

    public void setIsNoDir(String isNoDir) {
        this.isNoDir = isNoDir;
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
