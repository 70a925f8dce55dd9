/*
 * Checks whether an HBase SQL endpoint answers by connecting a client, running a count over the
 * quoted SYSTEM.CATALOG table, and closing it. createClient supplies one freshly connected client
 * per call.
 */
package com.weltedex.db.utils;

import com.facebook.presto.jdbc.internal.guava.collect.Lists;
import com.weltedex.sdk.hbase.sql.HBaseJdbcClient;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HbaseUtil {
    private static final Logger log = LogManager.getLogger(HbaseUtil.class);

    /**
     * Not written by checkAvailable or createClient; each call uses its own client.
     */
    public static HBaseJdbcClient client = null;

    /**
     * Returns true only if the query runs without throwing, and false if the connection or the
     * query fails. The client is always closed in finally. A non-numeric port makes parseInt throw
     * NumberFormatException out of this method.
     */
    public static boolean checkAvailable(String ipAndPorts, String port) {
        boolean flag;
        HBaseJdbcClient client = createClient(ipAndPorts, port);
        String sql = "select count(*) from \"SYSTEM\".\"CATALOG\"";
        if (client == null) {
            return false;
        }

        try {
            client.query(sql);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                client.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Keeps each comma-separated entry as it is, blank ones included, and applies the single
     * parsed port to every host. Returns null if connect throws.
     */
    private static HBaseJdbcClient createClient(String ipAndPorts, String ports) {
        List<String> hosts = Lists.newArrayList();
        String[] ipandport = ipAndPorts.split(",");
        for (int i=0; i<ipandport.length; i++){
            hosts.add(ipandport[i]);
        }
        int port = Integer.parseInt(ports);
        HBaseJdbcClient client = new HBaseJdbcClient(hosts, port);
        try {
            client.connect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return client;
    }
}
