/*
 * Entity describing one configured data source: name and code, a type code, connection settings
 * (host, port, database, catalog, cluster name, driver class, URL, credentials), the storage
 * server id, shard and replica counts, and a linked Server object. No field is derived from
 * another, so url is not built from ip, port and dataBaseName here and the two can disagree.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseManager extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    /**
     * DbType's comment names this field as holding its codes. DbType.getName maps such a code to a
     * display name, for example "00000000" to MySQL, and returns null for a code it does not list.
     */
    private String type;
    private String ip;
    /**
     * Held as a String, so it must be parsed before numeric use; an empty or non-numeric value is
     * not rejected here.
     */
    private String port;
    private String dataBaseName;
    private String catalog;
    private String clusterName;
    private String driverClass;
    private String url;
    private String userName;
    /**
     * Stored and returned exactly as set; this class does no encoding.
     */
    private String passWord;
    private String storageServerId;
    /**
     * Boxed Integers that stay null until set; unboxing either one into an int then throws
     * NullPointerException.
     */
    private Integer shards;
    private Integer replicas;
    private Server server;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getDataBaseName() {
        return dataBaseName;
    }

    public void setDataBaseName(String dataBaseName) {
        this.dataBaseName = dataBaseName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getStorageServerId() {
        return storageServerId;
    }

    public void setStorageServerId(String storageServerId) {
        this.storageServerId = storageServerId;
    }

    public Integer getShards() {
        return shards;
    }

    public void setShards(Integer shards) {
        this.shards = shards;
    }

    public Integer getReplicas() {
        return replicas;
    }

    public void setReplicas(Integer replicas) {
        this.replicas = replicas;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }
}
