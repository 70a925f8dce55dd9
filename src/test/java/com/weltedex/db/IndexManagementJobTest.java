package com.weltedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IIndexBrowseDataProvider;
import com.weltedex.dubbo.interprovider.db.IIndexDoctypeProvider;
import com.weltedex.dubbo.interprovider.db.IIndexManagerProvider;
import com.weltedex.dubbo.interprovider.db.IIndexRuleProvider;
import com.weltedex.dubbo.interprovider.db.IServerProvider;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexDoctypeMapping;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.IndexRule;
import com.weltedex.entity.db.Server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J18: an index manager on the Elasticsearch node of scripts/hosts.sh, a doc type with its mapping made in
 * the node (which makes the manager's index), the documents of the index browsed through the index browse
 * provider, and an index rule over a registered MariaDB table exporting the table's rows into the index.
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
    @Autowired
    private IIndexRuleProvider rules;
    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataVersionProvider versions;

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own suffix and
     * index name, and runs do not collide.
     */
    private final String suffix = IDGenerator.getID();
    /**
     * Elasticsearch index names must be lowercase, so the suffix is lowercased here even though
     * the record names keep it as generated.
     */
    private final String index = "j18-" + suffix.toLowerCase();
    private String serverId;
    private String imId;

    /** A request to the node's HTTP port; gives the status code. */
    static int http(String method, String path, String body) throws Exception {
        // The helpers use the node's HTTP port 9200, while the index manager is registered with
        // port 9300, so the test checks the providers' view against the node directly.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9200" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and returns error statuses such as 404 without
        // throwing, so callers must check the returned code themselves.
        return c.getResponseCode();
    }

    /** The body of a GET to the node's HTTP port. */
    static String get(String path) throws Exception {
        // openStream throws an IOException for an error status, so a failed GET ends the test with
        // an exception instead of returning a body.
        try (InputStream in = new URL("http://127.0.0.1:9200" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A server on 127.0.0.1 and an index manager of a new index on it, one shard, no replica. */
    @Before
    public void setUp() throws Exception {
        Server server = new Server();
        server.setName("j18-" + suffix);
        server.setIp("127.0.0.1");
        // The server is saved first because the manager refers to the server's generated id
        // through storageServerId.
        serverId = servers.save(server);
        IndexManager im = new IndexManager();
        im.setName("j18-" + suffix);
        im.setIndexName(index);
        im.setClusterName("weltedex-es");
        im.setPort("9300");
        im.setIndexShardsNum(1);
        im.setIndexReplicasNum(0);
        im.setStorageServerId(serverId);
        imId = indexManagers.save(im);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is deleted before the server it points to. The DELETE status is ignored, so
        // if the index was never created, the 404 does not fail the teardown.
        indexManagers.deleteByIds(imId);
        servers.deleteByIds(serverId);
        http("DELETE", "/" + index, null);
    }

    @Test
    public void indexManagerDoctypeMappingAndBrowse() throws Exception {
        assertEquals("127.0.0.1:9300", indexManagers.findById(imId).getUrl());
        IndexDoctype dt = new IndexDoctype();
        dt.setName("city-" + suffix);
        dt.setDoctype("city");
        dt.setIndexManagerId(imId);
        String dtId = doctypes.save(dt);
        // Once a doc type refers to the manager, checkIsUse reports it as in use; the assertion
        // after the doc type is deleted expects false again.
        assertTrue(indexManagers.checkIsUse(imId));
        IndexDoctypeMapping name = new IndexDoctypeMapping();
        name.setField("name");
        name.setType("string");
        name.setIndex("not_analyzed");
        IndexDoctypeMapping founded = new IndexDoctypeMapping();
        founded.setField("founded");
        founded.setType("date");
        founded.setFormat("yyyy-MM-dd");
        // Two field mappings are created: a not_analyzed string "name" and a date "founded" with
        // pattern yyyy-MM-dd. The documents below use that pattern, so the node accepts their
        // dates.
        assertTrue(doctypes.createMapping(dtId, Arrays.asList(name, founded)));
        assertEquals(2, doctypes.getMappings(dtId).size());
        // getIndexesAndTypes maps each index name to its types, and the new index must list
        // exactly the one type "city".
        assertArrayEquals(new String[] {"city"}, browse.getIndexesAndTypes(imId).get(index));
        assertTrue(browse.getMappingByIndexAndType(imId, index, "city").containsAll(Arrays.asList("name", "founded")));

        // Status 201 means the node created a new document. refresh=true makes the document
        // searchable at once, so the page query below counts it without waiting.
        assertEquals(201, http("PUT", "/" + index + "/city/1?refresh=true", "{\"name\":\"Lyon\",\"founded\":\"0043-01-01\"}"));
        assertEquals(201, http("PUT", "/" + index + "/city/2?refresh=true", "{\"name\":\"Gent\",\"founded\":\"0630-01-01\"}"));
        Page page = new Page();
        page.setPageNum(1);
        page.setPageSize(10);
        // The provider returns the filled page. With page 1 and size 10, both documents fit, so
        // the total and the row count are both 2.
        page = browse.getDataListByPage(imId, index, "city", page);
        assertEquals(2, page.getTotal());
        assertEquals(2, page.getRows().size());

        assertTrue(doctypes.deleteById(dtId));
        assertFalse(indexManagers.checkIsUse(imId));
    }

    @Test
    public void indexRuleExportsTableRows() throws Exception {
        MariaDbTable table = new MariaDbTable(managers, metaData, versions);
        IndexRule rule = new IndexRule();
        rule.setName("j18-" + suffix);
        rule.setType("1");
        rule.setMetadataId(table.metaDataId);
        rule.setIndexId(imId);
        rule.setIndexDoctype("city");
        String ruleId = rules.save(rule);
        try {
            rules.export(ruleId, false);
            // The export runs on its own after export returns. The loop polls every 200 ms while
            // the status stays "1", for at most 60 s. If the deadline passes, the status is still
            // "1" and the next assertion fails.
            long deadline = System.currentTimeMillis() + 60000;
            while ("1".equals(rules.findById(ruleId).getStatus()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals("2", rules.findById(ruleId).getStatus());
            // The refresh makes the exported documents visible to _count. The expected count of 3
            // is the number of rows MariaDbTable inserts.
            http("POST", "/" + index + "/_refresh", null);
            assertTrue(get("/" + index + "/city/_count").contains("\"count\":3"));
        } finally {
            // The rule is deleted even when an assertion fails, but the MariaDB table and its
            // registration stay in place.
            rules.deleteById(ruleId);
        }
    }
}
