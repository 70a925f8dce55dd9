package com.weltedex.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;
import com.weltedex.common.framework.config.ConfigHelper;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.junit.Test;

/**
 * J25: the start-up set-up of the log index makes the index and, per doc type of es_doctype_list, a mapping of the
 * fields its <docType>_column setting names, in the Elasticsearch node of scripts/hosts.sh. It runs at every start,
 * so it leaves an index already set up as it is (the index is not removed here: the log handlers of other tests
 * may write into it at any time, and a document written before the set-up would map its fields dynamically).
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
            new InitReve().initES();
            new InitReve().initES();

            assertTrue(manager.existIndex(index));
            for (String docType : ConfigHelper.getValue("es_doctype_list").split(",")) {
                assertTrue(docType, manager.existMapping(index, docType));
                Map<?, ?> fields = (Map<?, ?>) manager.getMapping(index, docType).get("properties");
                for (String column : ConfigHelper.getValue(docType + "_column").split(";")) {
                    String[] field = column.split(",");
                    assertEquals(docType + "." + field[0], field[1], ((Map<?, ?>) fields.get(field[0])).get("type"));
                }
            }
        } finally {
            client.close();
        }
    }
}
