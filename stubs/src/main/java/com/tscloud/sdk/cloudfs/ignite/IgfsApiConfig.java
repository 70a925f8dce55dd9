/*
 * Stands in for com.tscloud.sdk.cloudfs.ignite.IgfsApiConfig of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs.ignite;

/**
 * Settings of an IGFS client (FsClientFactory type 7). The stand-in keeps its files in a folder
 * named after hdfsUri (else zkConnectionString) and igfsName under the root folder, or in the path
 * of a file: hdfsUri. The cache settings are kept but unused.
 */
public class IgfsApiConfig {

    private String igfsName;

    private String metaCacheName;

    private String dataCacheName;

    private int blockSize;

    private int dataCacheMaxBlocks;

    private long dataCacheMaxSize;

    private String zkConnectionString;

    private String hdfsUri;

    public String getIgfsName() {
        return igfsName;
    }

    public void setIgfsName(String igfsName) {
        this.igfsName = igfsName;
    }

    public String getMetaCacheName() {
        return metaCacheName;
    }

    public void setMetaCacheName(String metaCacheName) {
        this.metaCacheName = metaCacheName;
    }

    public String getDataCacheName() {
        return dataCacheName;
    }

    public void setDataCacheName(String dataCacheName) {
        this.dataCacheName = dataCacheName;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getDataCacheMaxBlocks() {
        return dataCacheMaxBlocks;
    }

    public void setDataCacheMaxBlocks(int dataCacheMaxBlocks) {
        this.dataCacheMaxBlocks = dataCacheMaxBlocks;
    }

    public long getDataCacheMaxSize() {
        return dataCacheMaxSize;
    }

    public void setDataCacheMaxSize(long dataCacheMaxSize) {
        this.dataCacheMaxSize = dataCacheMaxSize;
    }

    public String getZkConnectionString() {
        return zkConnectionString;
    }

    public void setZkConnectionString(String zkConnectionString) {
        this.zkConnectionString = zkConnectionString;
    }

    public String getHdfsUri() {
        return hdfsUri;
    }

    public void setHdfsUri(String hdfsUri) {
        this.hdfsUri = hdfsUri;
    }
}
