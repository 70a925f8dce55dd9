/*
 * Holds the connection settings for one file source of a given sourceType: host, port and
 * credentials, a base directory, and field groups prefixed es, hdfs, zk and igfs. All groups sit
 * in one class and are set independently, so any field that is never set stays null, or 0 for the
 * numeric igfs fields. Nothing here checks that the fields filled in fit the source type.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class FileSource extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String sourceName;
    /**
     * sourceType and sourceTypeName are separate fields; changing one does not update the other.
     */
    private String sourceType;
    private String sourceTypeName;
    private String ip;
    /**
     * port is a string, unlike the numeric igfs sizes, so callers parse it before use, e.g. "9000"
     * becomes 9000 through Integer.parseInt.
     */
    private String port;
    private String username;
    /**
     * The password is kept exactly as given and returned unchanged by getPassword.
     */
    private String password;
    private String fileDir;
    /**
     * isNoDir is a string flag, so its values are a convention among callers; the setter accepts
     * any text.
     */
    private String isNoDir;
    private String esIp;
    /**
     * esPort is also text and needs parsing before it can be used as a number.
     */
    private String esPort;
    private String esClusterName;
    private String esIndex;
    private String docType;
    /**
     * hdfsUri and zkConnectionString are stored as raw strings and are not parsed here, so a
     * malformed value only fails where it is used.
     */
    private String hdfsUri;
    private String zkConnectionString;
    private String igfsName;
    private String igfsMetaCacheName;
    private String igfsDataCacheName;
    /**
     * Primitive ints read 0 when never set, so a block size or block limit of 0 cannot be told
     * apart from a missing one.
     */
    private int igfsBlockSize;
    private int igfsDataCacheMaxBlocks;
    /**
     * A long, unlike the two int fields, so it can hold values above 2147483647, e.g. 4294967296,
     * which would overflow an int.
     */
    private long igfsDataCacheMaxSize;
    /**
     * Dates are held by reference; the getters return the same objects that were set.
     */
    private Date createDate;
    private Date updateDate;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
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

    public String getIsNoDir() {
        return isNoDir;
    }

    public void setIsNoDir(String isNoDir) {
        this.isNoDir = isNoDir;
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

    public String getHdfsUri() {
        return hdfsUri;
    }

    public void setHdfsUri(String hdfsUri) {
        this.hdfsUri = hdfsUri;
    }

    public String getZkConnectionString() {
        return zkConnectionString;
    }

    public void setZkConnectionString(String zkConnectionString) {
        this.zkConnectionString = zkConnectionString;
    }

    public String getIgfsName() {
        return igfsName;
    }

    public void setIgfsName(String igfsName) {
        this.igfsName = igfsName;
    }

    public String getIgfsMetaCacheName() {
        return igfsMetaCacheName;
    }

    public void setIgfsMetaCacheName(String igfsMetaCacheName) {
        this.igfsMetaCacheName = igfsMetaCacheName;
    }

    public String getIgfsDataCacheName() {
        return igfsDataCacheName;
    }

    public void setIgfsDataCacheName(String igfsDataCacheName) {
        this.igfsDataCacheName = igfsDataCacheName;
    }

    public int getIgfsBlockSize() {
        return igfsBlockSize;
    }

    public void setIgfsBlockSize(int igfsBlockSize) {
        this.igfsBlockSize = igfsBlockSize;
    }

    public int getIgfsDataCacheMaxBlocks() {
        return igfsDataCacheMaxBlocks;
    }

    public void setIgfsDataCacheMaxBlocks(int igfsDataCacheMaxBlocks) {
        this.igfsDataCacheMaxBlocks = igfsDataCacheMaxBlocks;
    }

    public long getIgfsDataCacheMaxSize() {
        return igfsDataCacheMaxSize;
    }

    public void setIgfsDataCacheMaxSize(long igfsDataCacheMaxSize) {
        this.igfsDataCacheMaxSize = igfsDataCacheMaxSize;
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
