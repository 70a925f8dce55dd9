/*
 * Describes a file system configuration with a name, ip, fileType and storage port, and refers to
 * a storage server and an index server both by id and as Server objects. The id fields and the
 * object fields have separate setters.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class FileSystemConfig extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;
    private String fileType;
    /**
     * storageServerId and storageServer are independent: setting the Server object leaves the id
     * unchanged and vice versa, so callers keep the two consistent themselves; the same holds for
     * indexServerId and indexServer.
     */
    private String storageServerId;
    private String indexServerId;
    /**
     * storagePort is an Integer, so it is null until set, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer storagePort;
    /**
     * The Server fields are references; the getters return the same objects that were set, so
     * changes made through them show up here.
     */
    private Server storageServer;
    private Server indexServer;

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getStorageServerId() {
        return storageServerId;
    }

    public void setStorageServerId(String storageServerId) {
        this.storageServerId = storageServerId;
    }

    public String getIndexServerId() {
        return indexServerId;
    }

    public void setIndexServerId(String indexServerId) {
        this.indexServerId = indexServerId;
    }

    public Integer getStoragePort() {
        return storagePort;
    }

    public void setStoragePort(Integer storagePort) {
        this.storagePort = storagePort;
    }

    public Server getStorageServer() {
        return storageServer;
    }

    public void setStorageServer(Server storageServer) {
        this.storageServer = storageServer;
    }

    public Server getIndexServer() {
        return indexServer;
    }

    public void setIndexServer(Server indexServer) {
        this.indexServer = indexServer;
    }
}
