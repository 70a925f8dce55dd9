/*
 * Stands in for com.tscloud.sdk.cloudfs.bigfile.BigFileConfig of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs.bigfile;

/**
 * Settings of a big-file client (FsClientFactory types 3 and 4). host is the storage "ip:port"; the
 * stand-in keeps its files in a folder named after host (and esIndex) under the root folder, or in
 * host itself when it is an absolute local path. The Elasticsearch settings are kept but unused.
 */
public class BigFileConfig {

    private boolean useEs;

    private String esHosts;

    private String esClusterName;

    private String esIndex;

    private String esDocType;

    private int replicasNumber;

    private int shardsNumber;

    private String host;

    public boolean isUseEs() {
        return useEs;
    }

    public void setUseEs(boolean useEs) {
        this.useEs = useEs;
    }

    public String getEsHosts() {
        return esHosts;
    }

    public void setEsHosts(String esHosts) {
        this.esHosts = esHosts;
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

    public String getEsDocType() {
        return esDocType;
    }

    public void setEsDocType(String esDocType) {
        this.esDocType = esDocType;
    }

    public int getReplicasNumber() {
        return replicasNumber;
    }

    public void setReplicasNumber(int replicasNumber) {
        this.replicasNumber = replicasNumber;
    }

    public int getShardsNumber() {
        return shardsNumber;
    }

    public void setShardsNumber(int shardsNumber) {
        this.shardsNumber = shardsNumber;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
