/*
 * Creates a CloudIndexClient for an Elasticsearch cluster from a single seed address and the
 * cluster name, with sniffing turned on.
 */
package com.weltedex.etl.utils.tool;

import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ESConnTool {
    private static final Logger log = LoggerFactory.getLogger(ESConnTool.class);

    /**
     * 连接es并获取连接
     *
     * @return
     * @throws Exception
     */
    public static synchronized CloudIndexClient getCloudIndexClient(String ip, int port, String clusterName) throws Exception {

        CloudIndexClientConfig config = new CloudIndexClientConfig();
        // 设置集群名
        config.setClusterName(clusterName);
        // 启动嗅探功能
        config.setTransportSniff(true);

        // InetAddress.getByName accepts a host name or a literal address, and throws
        // UnknownHostException when it cannot be resolved.
        InetSocketTransportAddress host = new InetSocketTransportAddress(InetAddress.getByName(ip), port);
        List<InetSocketTransportAddress> l = new ArrayList<>();
        l.add(host);
        config.setHosts(l);

        // 生成客户端
        CloudIndexClient client = new CloudIndexClient(config);
        // Each call builds a new client; nothing here keeps or reuses it.
        return client;
    }
}
