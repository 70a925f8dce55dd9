/*
 * Creates an index-store client for one seed node of a named cluster.
 */
package com.weltedex.dg.utils.tool;

import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ES 工具类
 */
public class ESConnTool {

    private static final Logger log = LoggerFactory.getLogger(ESConnTool.class);

    /**
     * Each call builds a new client, and synchronized serializes construction across threads.
     * Sniffing lets the transport client discover the cluster's other nodes from the single seed
     * address. getByName resolves the ip string, so an unknown host name throws before any client
     * is made.
     */
    public synchronized static CloudIndexClient getCloudIndexClient(String ip, int port, String clusterName) throws Exception {
        CloudIndexClientConfig config = new CloudIndexClientConfig();
        config.setClusterName(clusterName);
        config.setTransportSniff(true);
        InetSocketTransportAddress host = new InetSocketTransportAddress(InetAddress.getByName(ip), port);
        List<InetSocketTransportAddress> list = new ArrayList<>();
        list.add(host);
        config.setHosts(list);

        CloudIndexClient client = new CloudIndexClient(config);
        return client;
    }
}
