package com.weltedex.init;

import static org.junit.Assert.assertTrue;

import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;
import com.weltedex.common.framework.config.ConfigHelper;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.junit.Test;

/**
 * J25: the start-up set-up of the log index creates the index and a mapping per doc type of es_doctype_list in the
 * Elasticsearch node of scripts/hosts.sh (HTTP on 9200 removes an index left from before).
 */
public class IndexSetUpJobTest {

    @Test
    public void indexAndMappingsExistAfterSetUp() throws Exception {
        String index = ConfigHelper.getValue("es_index");
        CloudIndexClientConfig config = new CloudIndexClientConfig();
        config.setClusterName(ConfigHelper.getValue("es_cluster"));
        config.setHosts(Collections.singletonList(new InetSocketTransportAddress(
                InetAddress.getByName(ConfigHelper.getValue("ip")), Integer.parseInt(ConfigHelper.getValue("port")))));
        CloudIndexClient client = new CloudIndexClient(config);
        try {
            ICloudIndexManager manager = client.getManager();
            if (manager.existIndex(index)) {
                HttpURLConnection delete = (HttpURLConnection) new URL("http://127.0.0.1:9200/" + index).openConnection();
                delete.setRequestMethod("DELETE");
                assertTrue(delete.getResponseCode() == 200);
            }

            new InitReve().initES();

            assertTrue(manager.existIndex(index));
            for (String docType : ConfigHelper.getValue("es_doctype_list").split(",")) {
                assertTrue(docType, manager.existMapping(index, docType));
            }
        } finally {
            client.close();
        }
    }
}
