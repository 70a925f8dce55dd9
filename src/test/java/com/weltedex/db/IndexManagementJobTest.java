package com.weltedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IIndexBrowseDataProvider;
import com.weltedex.dubbo.interprovider.db.IIndexDoctypeProvider;
import com.weltedex.dubbo.interprovider.db.IIndexManagerProvider;
import com.weltedex.dubbo.interprovider.db.IServerProvider;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexDoctypeMapping;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.Server;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J18: an index manager on the Elasticsearch node of scripts/hosts.sh, a doc type with its mapping made in
 * the node, and the documents of the index browsed through the index browse provider.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class IndexManagementJobTest {

    @Autowired
    private IServerProvider servers;
    @Autowired
    private IIndexManagerProvider indexManagers;
    @Autowired
    private IIndexDoctypeProvider doctypes;
    @Autowired
    private IIndexBrowseDataProvider browse;

    /** A request to the node's HTTP port; gives the status code. */
    private static int http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9200" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c.getResponseCode();
    }

    @Test
    public void indexManagerDoctypeMappingAndBrowse() throws Exception {
        String suffix = IDGenerator.getID();
        String index = "j18-" + suffix;
        assertEquals(200, http("PUT", "/" + index, "{\"settings\":{\"number_of_shards\":1,\"number_of_replicas\":0}}"));
        Server server = new Server();
        server.setName("j18-" + suffix);
        server.setIp("127.0.0.1");
        String serverId = servers.save(server);
        IndexManager im = new IndexManager();
        im.setName("j18-" + suffix);
        im.setIndexName(index);
        im.setClusterName("weltedex-es");
        im.setPort("9300");
        im.setStorageServerId(serverId);
        String imId = indexManagers.save(im);
        try {
            assertEquals("127.0.0.1:9300", indexManagers.findById(imId).getUrl());
            IndexDoctype dt = new IndexDoctype();
            dt.setName("city-" + suffix);
            dt.setDoctype("city");
            dt.setIndexManagerId(imId);
            String dtId = doctypes.save(dt);
            assertTrue(indexManagers.checkIsUse(imId));
            IndexDoctypeMapping name = new IndexDoctypeMapping();
            name.setField("name");
            name.setType("string");
            name.setIndex("not_analyzed");
            IndexDoctypeMapping founded = new IndexDoctypeMapping();
            founded.setField("founded");
            founded.setType("date");
            founded.setFormat("yyyy-MM-dd");
            assertTrue(doctypes.createMapping(dtId, Arrays.asList(name, founded)));
            assertEquals(2, doctypes.getMappings(dtId).size());
            assertArrayEquals(new String[] {"city"}, browse.getIndexesAndTypes(imId).get(index));
            assertTrue(browse.getMappingByIndexAndType(imId, index, "city").containsAll(Arrays.asList("name", "founded")));

            assertEquals(201, http("PUT", "/" + index + "/city/1?refresh=true", "{\"name\":\"Lyon\",\"founded\":\"0043-01-01\"}"));
            assertEquals(201, http("PUT", "/" + index + "/city/2?refresh=true", "{\"name\":\"Gent\",\"founded\":\"0630-01-01\"}"));
            Page page = new Page();
            page.setPageNum(1);
            page.setPageSize(10);
            page = browse.getDataListByPage(imId, index, "city", page);
            assertEquals(2, page.getTotal());
            assertEquals(2, page.getRows().size());

            assertTrue(doctypes.deleteById(dtId));
            assertFalse(indexManagers.checkIsUse(imId));
        } finally {
            indexManagers.deleteByIds(imId);
            servers.deleteByIds(serverId);
            http("DELETE", "/" + index, null);
        }
    }
}
