/*
 * Runs the resource-service providers against MariaDB, Elasticsearch and Kafka on localhost. The
 * main test creates a three-row table, registers it as a database and an item, publishes a service
 * over it under a new service catalog, grants a new app access for an hour either side of now,
 * issues and checks a token, searches through the service, records one day's statistics and reads
 * the month back, adds a favourite and deletes the service; each step uses ids from the steps
 * before it. Other tests cover log messages sent to Kafka and listed from Elasticsearch, month
 * lengths, a grant outside its dates and a repeated grant. jdbcUrl and dropTable are shared with
 * CatalogJobTest.
 */
package com.weltedex.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.resource.IRsAppInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAppProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAuthInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceCatalogProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceColumnsProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceLogsProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceSearchProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceStatisticProvider;
import com.weltedex.dubbo.interprovider.resource.IRsUserFavoriteServiceProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsServiceApp;
import com.weltedex.entity.resource.RsServiceAuthInfo;
import com.weltedex.entity.resource.RsServiceCatalog;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.entity.resource.RsServiceStatistic;
import com.weltedex.entity.resource.RsUserFavoriteService;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.init.InitReve;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.resource.utils.init.InitResourceReve;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J12: the service catalog, a service over a published MariaDB table with its columns, apps, the OAuth grant and
 * token check, the search returning the table's rows, statistics by month, service logs read back from
 * Elasticsearch after a message on the Kafka topic, favourites.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DataServiceJobTest {

    /** The log index with its mappings, as the start chain makes it, before a test writes or reads a log. */
    @BeforeClass
    public static void logIndex() {
        // Runs once before any test of the class, built with new outside Spring; the log test
        // reads from the index this creates.
        new InitReve().initES();
    }

    /**
     * Providers are injected from the shared application context; most tests use only a few of
     * them.
     */
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IRsDcItemProvider items;
    @Autowired
    private IRsServiceCatalogProvider catalogs;
    @Autowired
    private IRsServiceInfoProvider services;
    @Autowired
    private IRsServiceColumnsProvider columns;
    @Autowired
    private IRsAppInfoProvider apps;
    @Autowired
    private IRsServiceAuthInfoProvider grants;
    @Autowired
    private IRsServiceAppProvider serviceApps;
    @Autowired
    private IRsServiceSearchProvider search;
    @Autowired
    private IRsServiceStatisticProvider statistics;
    @Autowired
    private IRsServiceLogsProvider logs;
    @Autowired
    private IRsUserFavoriteServiceProvider favourites;

    /**
     * Package-private so that CatalogJobTest opens its connections on the same database, weltedex
     * on port 3306.
     */
    static String jdbcUrl() {
        return "jdbc:mariadb://127.0.0.1:3306/weltedex";
    }

    /** A table of three rows in the platform database, named for this run. */
    static String fillTable(String run) throws Exception {
        // The name rs_data_<run> is also what saveService puts in tableName, so the two must stay
        // in step.
        String table = "rs_data_" + run;
        try (Connection conn = DriverManager.getConnection(jdbcUrl(), "weltedex", "weltedex");
                Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE " + table + " (id INT PRIMARY KEY, name VARCHAR(20), city VARCHAR(20))");
            // Three rows, ids 1 to 3, two of them in Oslo; ann is the row with id 1.
            st.execute("INSERT INTO " + table + " VALUES (1,'ann','Oslo'),(2,'bob','Rome'),(3,'cid','Oslo')");
        }
        return table;
    }

    static void dropTable(String table) throws Exception {
        try (Connection conn = DriverManager.getConnection(jdbcUrl(), "weltedex", "weltedex");
                Statement st = conn.createStatement()) {
            // IF EXISTS lets the finally blocks call this even when a table is already gone.
            st.execute("DROP TABLE IF EXISTS " + table);
        }
    }

    /** The MariaDB database registered through the db module, as a user registers it. */
    static String registerDatabase(IDatabaseManagerProvider databases, String run) throws Exception {
        // Filled as the db module's form would be; the type value is the same one saveService
        // sends as dataSourceType.
        DatabaseManager db = new DatabaseManager();
        db.setName("db" + run);
        db.setCode("db" + run);
        db.setType("00000000");
        db.setIp("127.0.0.1");
        db.setPort("3306");
        db.setDataBaseName("weltedex");
        db.setUserName("weltedex");
        db.setPassWord("weltedex");
        // Returns the new database id, which an item then points to as its data source.
        return databases.save(db);
    }

    /**
     * Builds the page values that the service form sends, as a string map. itemId and tableId both
     * carry the item id, tableName must match fillTable's name, and sqlInfo holds the query the
     * search runs.
     */
    private String saveService(String run, String itemId, String sql) throws Exception {
        RsServiceInfo service = new RsServiceInfo();
        service.setServiceName("service" + run);
        service.setFlagName("svc" + run);
        Map<String, String> pageValue = new HashMap<String, String>();
        pageValue.put("url", ":8080/rest/service/");
        pageValue.put("dataType", "1");
        pageValue.put("itemId", itemId);
        pageValue.put("tableId", itemId);
        pageValue.put("tableName", "rs_data_" + run);
        // The view, search and sort settings use the names c1 and c2, while sortColumnName gives
        // the table column id.
        pageValue.put("viewColumn", "c1,c2");
        pageValue.put("searchColumn", "c2");
        pageValue.put("sortColumn", "c1");
        pageValue.put("sortType", "0");
        pageValue.put("sortColumnName", "id");
        pageValue.put("dataSourceType", "00000000");
        pageValue.put("sqlInfo", sql);
        service.setPageValue(pageValue);
        // Returns the new service id, the sId used by every later step.
        return services.save(service);
    }

    @Test
    public void searchPublishedTableThroughGrantedService() throws Exception {
        // Lower-cased because it becomes part of the table name.
        String run = IDGenerator.getID().substring(0, 8).toLowerCase();
        String table = fillTable(run);
        try {
            String dbId = registerDatabase(databases, run);
            RsDcItem item = new RsDcItem();
            item.setName("item" + run);
            // Links the item to the database registered just above by its id.
            item.setDatasourceId(dbId);
            item.setTableName(table);
            item.setItemType("1");
            String itemId = items.save(item);

            RsServiceCatalog catalog = new RsServiceCatalog();
            catalog.setName("catalog" + run);
            catalog.setParentId("0");
            String catalogId = catalogs.save(catalog);
            // The new catalog must appear in the service-catalog tree.
            assertTrue(containsId(catalogs.findTree(), catalogId));

            String sId = saveService(run, itemId, "select id, name, city from " + table);
            // A second object that carries only sId and catalogId: updateStatus links the saved
            // service to the catalog.
            RsServiceInfo linked = new RsServiceInfo();
            linked.setSId(sId);
            linked.setCatalogId(catalogId);
            assertTrue(services.updateStatus(linked));
            assertTrue(containsId(services.findServiceByCatalog(catalogId), sId));
            Map<String, Object> byService = new HashMap<String, Object>();
            byService.put("catalogId", catalogId);
            // The catalog is new, so this service is the only one found under it.
            assertTrue(services.findByMap(byService).size() == 1);

            RsAppInfo app = new RsAppInfo();
            app.setClientName("app" + run);
            app.setOrgId("org" + run);
            // save returns the client id that the grant and token calls need.
            String clientId = apps.save(app);
            assertEquals("app" + run, apps.findById(clientId).getClientName());

            RsServiceAuthInfo grant = new RsServiceAuthInfo();
            grant.setClientId(clientId);
            grant.setServiceId(sId);
            grant.setStatus("1");
            // Starts an hour back and ends an hour ahead, so now falls inside the grant window.
            grant.setStartDate(new Date(System.currentTimeMillis() - 3600000L));
            grant.setEndDate(new Date(System.currentTimeMillis() + 3600000L));
            assertTrue(grants.saveAuthInfo(grant));
            // With the grant saved, this client's view of the catalog includes the service.
            assertTrue(containsId(services.getServiceByCatalog(clientId, catalogId), sId));
            String token = grants.getAccessToken(clientId, sId);
            assertNotNull(token);
            // checkAccessToken returns a map from service id to the client id that holds the
            // token.
            assertEquals(clientId, grants.checkAccessToken(token, sId).get(sId));

            Map<String, String> query = new HashMap<String, String>();
            query.put("sId", sId);
            query.put("clientId", clientId);
            // The search returns a JSON string; the query map names only the service and the
            // client.
            JSONObject result = JSON.parseObject(search.getSearchServiceData(query));
            // All three rows of the table count, and the first listed is ann, the row with id 1.
            assertEquals(3, result.getIntValue("totalCount"));
            assertEquals("ann", result.getJSONArray("dataList").getJSONObject(0).getString("name"));

            RsServiceStatistic statistic = new RsServiceStatistic();
            statistic.setServiceId(sId);
            statistic.setFailNum(1);
            statistic.setSuccessNum(4);
            // Success 4 plus failure 1 on the last day of a leap-year February, so the month view
            // must have 29 entries with "5" at index 28, the 29th day.
            statistic.setStatisticDate(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29"));
            statistics.save(statistic);
            Map<String, Object> month = new HashMap<String, Object>();
            month.put("serviceId", sId);
            month.put("year", "2024");
            // The month is given as "2" with no leading zero; monthLengths also checks "02".
            month.put("month", "2");
            Map<String, Object> byMonth = statistics.getStatisticsByMonth(month);
            // dataValue holds one string per day of the month.
            String[] values = (String[]) byMonth.get("dataValue");
            assertEquals(29, values.length);
            assertEquals("5", values[28]);

            RsUserFavoriteService favourite = new RsUserFavoriteService();
            favourite.setUserId("user" + run);
            favourite.setServiceId(sId);
            favourites.save(favourite);
            assertTrue(containsId(services.getFavoriteServiceByCatalog(catalogId, "user" + run), sId));
            // The favourite belongs only to its own user, so any other user id gives an empty
            // list.
            assertTrue(services.getFavoriteServiceByCatalog(catalogId, "other" + run).isEmpty());

            assertTrue(services.deleteById(sId));
            // After delete, the service is gone from findById.
            assertNull(services.findById(sId));
        } finally {
            dropTable(table);
        }
    }

    /** J12: service logs of two clients whose names share a word; a filter on one client name lists only its logs. */
    @Test
    public void serviceLogFromKafkaIsListed() throws Exception {
        // The listener of the service-log topic is started before any message is sent.
        new InitResourceReve().startListeningLog();
        // The full ID keeps this service's logs apart from all others, so exactly these two
        // messages match the serviceId condition.
        String serviceId = "svc" + IDGenerator.getID();
        // An X plus eight ID characters, then -north or -south, so the two client names differ
        // only in their last word.
        String client = "X" + IDGenerator.getID().substring(0, 8);
        for (String side : new String[]{"-north", "-south"}) {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("serviceId", serviceId);
            message.put("serviceName", "logged service");
            // The client id is the same in both messages, so only clientName tells them apart.
            message.put("clientId", "client");
            message.put("clientName", client + side);
            message.put("status", "1");
            message.put("startDate", System.currentTimeMillis());
            message.put("endDate", System.currentTimeMillis());
            // The topic name is read from the Kafka config under rs_service_log.
            ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("rs_service_log"), JSON.toJSONString(message));
        }

        Page page = new Page();
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("serviceId", serviceId);
        page.setCondition(condition);
        // Indexing happens after the send, so the loop polls once a second for up to 60 seconds.
        // If the deadline passes, total stays below 2 and the assertion fails.
        long until = System.currentTimeMillis() + 60000L;
        int total = 0;
        while (total < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(1000L);
            total = logs.findByPage(page, new HashMap<String, Object>()).getTotal();
        }
        assertEquals(2, total);
        // Rows are read from the Page passed in, which findByPage fills. Fields come back in snake
        // case, such as service_name and client_name.
        Map<?, ?> row = (Map<?, ?>) page.getRows().get(0);
        assertEquals("logged service", row.get("service_name"));
        // condition is the same map the page holds, so adding clientName narrows the next query
        // without another setCondition call.
        condition.put("clientName", client + "-north");
        assertEquals(1, logs.findByPage(page, new HashMap<String, Object>()).getTotal());
        assertEquals(client + "-north", ((Map<?, ?>) page.getRows().get(0)).get("client_name"));
    }

    /** S12: February has 28 or 29 days and January 31, whether the month comes as "1" or "01". */
    @Test
    public void monthLengths() throws Exception {
        // One entry per day: 2024 is a leap year, so 29; 2023 gives 28; 1900 is divisible by 100
        // but not by 400, so 28; November gives 30.
        assertEquals(29, ((String[]) statistics.initReturnData(2024, "02").get("dataValue")).length);
        assertEquals(28, ((String[]) statistics.initReturnData(2023, "02").get("dataValue")).length);
        assertEquals(28, ((String[]) statistics.initReturnData(1900, "02").get("dataValue")).length);
        assertEquals(30, ((String[]) statistics.initReturnData(2023, "11").get("dataValue")).length);
        Map<String, Object> january = new HashMap<String, Object>();
        // No statistics exist for this service id, yet January with month "1" must still give 31
        // entries.
        january.put("serviceId", "none" + IDGenerator.getID());
        january.put("year", "2023");
        january.put("month", "1");
        assertEquals(31, ((String[]) statistics.getStatisticsByMonth(january).get("dataValue")).length);
    }

    /** The grant holds only between its dates; an unknown token is refused. */
    @Test
    public void tokenOnlyWithinGrant() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        RsAppInfo app = new RsAppInfo();
        app.setClientName("app" + run);
        String clientId = apps.save(app);
        RsServiceAuthInfo grant = new RsServiceAuthInfo();
        grant.setClientId(clientId);
        grant.setServiceId("svc" + run);
        grant.setStatus("1");
        // The window runs from two hours ago to one hour ago, so it has already ended; the grant
        // is still saved, but no token is issued for it.
        grant.setStartDate(new Date(System.currentTimeMillis() - 7200000L));
        grant.setEndDate(new Date(System.currentTimeMillis() - 3600000L));
        assertTrue(grants.saveAuthInfo(grant));
        assertNull(grants.getAccessToken(clientId, "svc" + run));
        // An unknown token gives null rather than an empty map.
        assertNull(grants.checkAccessToken("unknown" + run, "svc" + run));
    }

    /** S4: granting a service the client is already linked to adds one grant row (not two) and keeps one link. */
    @Test
    public void regrantKeepsOneGrant() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        RsAppInfo app = new RsAppInfo();
        app.setClientName("app" + run);
        app.setOrgId("org" + run);
        String clientId = apps.save(app);
        // The same client and service are granted twice.
        for (int i = 0; i < 2; i++) {
            RsServiceAuthInfo grant = new RsServiceAuthInfo();
            grant.setClientId(clientId);
            grant.setServiceId("svc" + run);
            grant.setStatus("1");
            grant.setStartDate(new Date(System.currentTimeMillis() - 3600000L));
            // End dates one and two hours ahead (i = 0 and 1), so the second grant reaches
            // further.
            grant.setEndDate(new Date(System.currentTimeMillis() + 3600000L * (i + 1)));
            assertTrue(grants.saveAuthInfo(grant));
        }
        Map<String, Object> byClient = new HashMap<String, Object>();
        byClient.put("clientId", clientId);
        // Each save adds a grant row, so the client has two.
        assertEquals(2, grants.findByMap(byClient).size());
        byClient.put("serviceId", "svc" + run);
        // The same map plus serviceId selects the client-service link, which must be a single row.
        List<RsServiceApp> links = serviceApps.findByMap(byClient);
        assertEquals(1, links.size());
        // The first grant's end date was computed before this threshold, so it falls just short of
        // it; only an end date taken from the second grant, about two hours ahead, passes.
        assertFalse(links.get(0).getEndDate().before(new Date(System.currentTimeMillis() + 3600000L)));
    }

    /**
     * Compares only the nodes in the given list; it returns false for an empty list.
     */
    static boolean containsId(List<TreeNode> nodes, String id) {
        for (TreeNode node : nodes) {
            if (id.equals(node.getId())) {
                return true;
            }
        }
        return false;
    }
}
