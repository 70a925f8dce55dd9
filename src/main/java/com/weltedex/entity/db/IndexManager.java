/*
 * Holds the settings for one index: a display name, an index name, a cluster name, a url and port,
 * a storage server id, and shard and replica counts. Every value is set independently, with no
 * checks.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class IndexManager extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String indexName;
    private String clusterName;
    private String url;
    /**
     * port is a string, so callers parse it before use.
     */
    private String port;
    /**
     * Only the id is stored; no Server object is held here, unlike FileSystemConfig.
     */
    private String storageServerId;
    /**
     * Shard and replica counts are primitive ints, so they read 0 until set, and nothing here
     * rejects negative values.
     */
    private int indexShardsNum;
    private int indexReplicasNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getStorageServerId() {
        return storageServerId;
    }

    public void setStorageServerId(String storageServerId) {
        this.storageServerId = storageServerId;
    }

    public int getIndexShardsNum() {
        return indexShardsNum;
    }

    public void setIndexShardsNum(int indexShardsNum) {
        this.indexShardsNum = indexShardsNum;
    }

    public int getIndexReplicasNum() {
        return indexReplicasNum;
    }

    public void setIndexReplicasNum(int indexReplicasNum) {
        this.indexReplicasNum = indexReplicasNum;
    }
}
