/*
 * Stands in for com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs.smallfile;

/**
 * Settings of a small-file client (FsClientFactory types 2 and 5). nsip is the name server "ip:port";
 * the stand-in keeps its files in a folder named after nsip (and esIndex) under the root folder, or
 * in nsip itself when it is an absolute local path. The Elasticsearch settings are kept but unused.
 */
public class SmallFileConfig {

    private boolean useEs;

    private String esHosts;

    private String esClusterName;

    private String esIndex;

    private String esDocType;

    private int replicasNumber;

    private int shardsNumber;

    private String nsip;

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

    public String getNsip() {
        return nsip;
    }

    public void setNsip(String nsip) {
        this.nsip = nsip;
    }
}
