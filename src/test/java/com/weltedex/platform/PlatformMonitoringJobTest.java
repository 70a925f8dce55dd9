/*
 * Checks start-up behaviours of the platform module against live services on localhost. The first
 * test counts the rows of five monitor tables, runs the platform init once, and expects each table
 * to gain exactly one row, with the newest one, by fetch time, carrying the values the running
 * services report. The second mounts the LogUtil filter in an embedded Jetty on a free port, sends
 * one request it should log and one it should ignore, and then reads the JSON-lines file where the
 * posted logs end up. The third checks that a monitor type's name check passes over its own row.
 */
package com.weltedex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointElasticSearchInfoProvider;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointHadoopInfoProvider;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointKafkaInfoProvider;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointTachyonInfoProvider;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointZookeeperInfoProvider;
import com.weltedex.dubbo.interprovider.platform.IMonitorTypeProvider;
import com.weltedex.entity.platform.MonitorPointElasticSearchInfo;
import com.weltedex.entity.platform.MonitorPointHadoopInfo;
import com.weltedex.entity.platform.MonitorPointKafkaInfo;
import com.weltedex.entity.platform.MonitorPointTachyonInfo;
import com.weltedex.entity.platform.MonitorPointZookeeperInfo;
import com.weltedex.entity.platform.MonitorType;
import com.weltedex.platform.init.InitPlatFormReve;
import com.weltedex.platform.util.LogUtil;
import com.weltedex.platform.util.MetricDataUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Function;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J3: the platform's start-up init collects one row of monitor data from each live host of scripts/hosts.sh
 * (Elasticsearch, Kafka's JMX, ZooKeeper, the HDFS NameNode, the Tachyon stand-in), as the seeded monitor types
 * name them; the request-log filter posts each request it does not ignore to the request-log stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class PlatformMonitoringJobTest {

    /**
     * Providers of the five monitor tables that are read before and after init, plus the monitor
     * types.
     */
    @Autowired
    private IMonitorPointElasticSearchInfoProvider elasticSearch;
    @Autowired
    private IMonitorPointKafkaInfoProvider kafka;
    @Autowired
    private IMonitorPointZookeeperInfoProvider zookeeper;
    @Autowired
    private IMonitorPointHadoopInfoProvider hadoop;
    @Autowired
    private IMonitorPointTachyonInfoProvider tachyon;
    @Autowired
    private IMonitorTypeProvider monitorTypes;

    /** The row fetched last. */
    private static <T> T latest(List<T> rows, Function<T, Date> fetchTime) {
        // Picks the row by its greatest fetch time, not by list position, so the order of findAll
        // does not matter. get() throws on an empty list, and Comparator.comparing throws if two
        // or more rows are compared and one has a null fetch time.
        return rows.stream().max(Comparator.comparing(fetchTime)).get();
    }

    @Test
    public void monitorDataIsCollectedAtStart() throws Exception {
        // Counts are taken before init, so each +1 check below shows that one init adds one row
        // per table, however many rows earlier runs left.
        int es = elasticSearch.findAll().size();
        int kf = kafka.findAll().size();
        int zk = zookeeper.findAll().size();
        int hd = hadoop.findAll().size();
        int tc = tachyon.findAll().size();

        // Built with new, outside Spring. The assertions right after it assume that init has
        // written every row by the time it returns.
        new InitPlatFormReve().init();

        MonitorPointElasticSearchInfo esRow = latest(elasticSearch.findAll(), MonitorPointElasticSearchInfo::getFetchTime);
        assertEquals(es + 1, elasticSearch.findAll().size());
        assertEquals("weltedex-es", esRow.getClusterName());
        // Expected values are those of a one-node Elasticsearch cluster named weltedex-es.
        assertEquals(Integer.valueOf(1), esRow.getNumberOfNodes());

        MonitorPointKafkaInfo kafkaRow = latest(kafka.findAll(), MonitorPointKafkaInfo::getFetchTime);
        assertEquals(kf + 1, kafka.findAll().size());
        assertEquals("normal", kafkaRow.getAppstatus());
        assertEquals(Integer.valueOf(1), kafkaRow.getActiveControllerCount());

        MonitorPointZookeeperInfo zkRow = latest(zookeeper.findAll(), MonitorPointZookeeperInfo::getFetchTime);
        assertEquals(zk + 1, zookeeper.findAll().size());
        assertEquals("standalone", zkRow.getZkServerState());
        // Only a positive node count is required, since the number of znodes depends on what else
        // uses the ZooKeeper.
        assertTrue(zkRow.getZkZnodeCount() > 0);

        MonitorPointHadoopInfo hadoopRow = latest(hadoop.findAll(), MonitorPointHadoopInfo::getFetchTime);
        assertEquals(hd + 1, hadoop.findAll().size());
        assertNotNull(hadoopRow.getMemHeapUsedM());
        assertNotNull(hadoopRow.getFilesCreated());
        // Rather than a fixed number, the expected CacheUpdated is read from the NameNode's JMX
        // servlet on port 50070 at assertion time, so this only holds while the counter has not
        // moved since init's fetch.
        assertEquals(Long.valueOf(MetricDataUtils.qryJSonObjectFromJMX("http://127.0.0.1:50070/jmx",
                "Hadoop:service=NameNode,name=RetryCache.NameNodeRetryCache").getLong("CacheUpdated")), hadoopRow.getCacheUpdated());

        MonitorPointTachyonInfo tachyonRow = latest(tachyon.findAll(), MonitorPointTachyonInfo::getFetchTime);
        assertEquals(tc + 1, tachyon.findAll().size());
        assertEquals("normal", tachyonRow.getAppstatus());
        assertEquals(Integer.valueOf(1), tachyonRow.getWorkers());
    }

    @Test
    public void requestLogFilterPostsWhatItDoesNotIgnore() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        // Port 0 lets Jetty bind any free port; the real port is read back from the first
        // connector once the server has started.
        Server jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp) {
            }
        }), "/rest/*");
        // ignoreUrl comes from the same config key the deployed filter reads, so what counts as
        // ignored follows the configuration; the .css request is expected to match it.
        context.addFilter(LogUtil.class, "/*", EnumSet.of(DispatcherType.REQUEST))
            .setInitParameter("ignoreUrl", ConfigHelper.getJettyParameter("log.ignoreUrl"));
        jetty.setHandler(context);
        jetty.start();
        try {
            String url = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
            // getResponseCode is what actually sends each request; opening the connection alone
            // does not.
            assertEquals(200, ((HttpURLConnection) new URL(url + "/rest/x" + run).openConnection()).getResponseCode());
            assertEquals(404, ((HttpURLConnection) new URL(url + "/x" + run + ".css").openConnection()).getResponseCode());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            jetty.stop();
        }
        // Read once, right after the server stops, with no polling, so each post is expected to be
        // in the file by the time its request has returned.
        String logs = new String(Files.readAllBytes(Paths.get("/tmp/weltedex-hosts/paas/appLog.jsonl")), "UTF-8");
        // The run id makes both paths unique, so a match cannot come from an earlier run: the
        // /rest path must be logged as logContent, and no line may carry the .css name.
        assertTrue(logs.contains("\"logContent\":\"/rest/x" + run + "\""));
        assertFalse(logs.contains(run + ".css"));
    }

    @Test
    public void aMonitorTypeEditedUnderItsOwnNameIsNoDuplicate() throws Exception {
        // Takes any stored type, so at least one must exist or get(0) throws. The stored row, with
        // its own id, is no duplicate of itself, while a new object with the same name and no id
        // is.
        MonitorType seeded = monitorTypes.findAll().get(0);
        assertFalse(monitorTypes.checkName(seeded));
        MonitorType another = new MonitorType();
        another.setName(seeded.getName());
        assertTrue(monitorTypes.checkName(another));
    }
}
