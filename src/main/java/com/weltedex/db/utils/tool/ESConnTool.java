/*
 * Creates a search-cluster client from one seed host, port and cluster name. Each call builds a
 * new client, which the caller keeps.
 */
package com.weltedex.db.utils.tool;

import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ESConnTool {
    private final static Logger log = LoggerFactory.getLogger(ESConnTool.class);

    /**
     * Synchronized on the class, so concurrent callers build clients one at a time; a host name
     * that cannot be resolved throws out of InetAddress.getByName.
     */
    public static synchronized CloudIndexClient getCloudIndexClient(String ip,int port,String clusterName) throws Exception {
        CloudIndexClientConfig config = new CloudIndexClientConfig();
        config.setClusterName(clusterName);
        // Transport sniffing is enabled, so the client can learn cluster nodes beyond the single
        // address given here.
        config.setTransportSniff(true);
        InetSocketTransportAddress host = new InetSocketTransportAddress(InetAddress.getByName(ip),port);
        List<InetSocketTransportAddress> list = new ArrayList<>();
        list.add(host);
        config.setHosts(list);
        CloudIndexClient client = new CloudIndexClient(config);
        return client;

    }




}
