package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.job.DataPanelJob;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IPanelDBProvider;
import com.weltedex.dubbo.interprovider.db.IServerProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.PanelDB;
import com.weltedex.entity.db.Server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J19: a server and a database manager on it; changing the server signals the manager's ZooKeeper node
 * again, a server in use is not deletable, and the panel job (DataPanelJob, with DbPanelThread) writes the
 * manager's panel row with its number of registered tables.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class PanelAndServerJobTest {

    @Autowired
    private IServerProvider servers;
    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IPanelDBProvider dbPanels;

    @Test
    public void serversAndPanels() throws Exception {
        String suffix = IDGenerator.getID();
        Server server = new Server();
        server.setName("j19-" + suffix);
        server.setIp("127.0.0.1");
        String serverId = servers.save(server);
        assertTrue("the name is taken", servers.checkName(null, server.getName()));

        // The manager is tied to the new server, which makes the server count as in use until the
        // manager is deleted.
        DatabaseManager dm = DatabaseRegistrationJobTest.manager("00000000", "3306", "weltedex", "weltedex");
        dm.setStorageServerId(serverId);
        String dmId = managers.save(dm);
        DatabaseMetaData md = new DatabaseMetaData();
        md.setName("j19");
        md.setTableName("j19_" + suffix);
        md.setStorageManagerId(dmId);
        String mdId = metaData.save(md);
        // The watcher ignores all events; the client is used only to read node stats, with a 10 s
        // session timeout.
        ZooKeeper zk = new ZooKeeper("127.0.0.1:2181", 10000, e -> { });
        try {
            // The Stat version grows with each write to the node's data, so a larger version after
            // the update shows the node was written again. exists returns null for a missing node,
            // which would fail here.
            int version = zk.exists("/db/" + dmId, false).getVersion();
            server.setId(serverId);
            server.setName("j19-renamed-" + suffix);
            assertTrue(servers.update(server));
            assertTrue("the manager is signalled again", zk.exists("/db/" + dmId, false).getVersion() > version);
            assertTrue("a server in use is kept", servers.checkDelStatus(serverId));

            Map<String, Object> byManager = Collections.<String, Object>singletonMap("storageManagerId", dmId);
            // a run the scheduler fired meanwhile makes this one return at once: it is run again once that ends
            FileSystemsJobTest.waitFor("the panel row", () -> {
                // The job runs with a null context, and it is run again on every poll until a row
                // for this manager appears.
                new DataPanelJob().execute(null);
                return !dbPanels.findDaysData(byManager).isEmpty();
            });
            List<PanelDB> rows = dbPanels.findDaysData(byManager);
            assertEquals(1, rows.size());
            assertEquals("1", rows.get(0).getStatus());
            // The sum is 1 because this manager has exactly one registered table, the metadata
            // saved above.
            assertEquals(1, rows.get(0).getSumNum());
            // The panel rows are removed before the finally block deletes the manager they belong
            // to.
            for (PanelDB row : rows) {
                dbPanels.deleteByIds(row.getId());
            }
        } finally {
            zk.close();
            // The metadata is deleted before its manager.
            metaData.deleteByIds(mdId);
            managers.deleteByIds(dmId);
        }
        // With the manager gone, the server is no longer in use, so checkDelStatus turns false and
        // the delete succeeds.
        assertFalse(servers.checkDelStatus(serverId));
        assertTrue(servers.deleteByIds(serverId));
    }
}
