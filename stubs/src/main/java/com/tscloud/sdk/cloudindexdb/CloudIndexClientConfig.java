package com.tscloud.sdk.cloudindexdb;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.common.transport.InetSocketTransportAddress;

/**
 * Stands in for the cloudindexdb SDK's client settings (outside code that no registry serves): the
 * Elasticsearch cluster name, the transport addresses of its nodes, and whether the client sniffs
 * the cluster for its other nodes. Read by {@link CloudIndexClient}.
 */
public class CloudIndexClientConfig {

    private String clusterName;

    private List<InetSocketTransportAddress> hosts = new ArrayList<>();

    private boolean transportSniff;

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public List<InetSocketTransportAddress> getHosts() {
        return hosts;
    }

    public void setHosts(List<InetSocketTransportAddress> hosts) {
        this.hosts = hosts;
    }

    public boolean isTransportSniff() {
        return transportSniff;
    }

    public void setTransportSniff(boolean transportSniff) {
        this.transportSniff = transportSniff;
    }
}
