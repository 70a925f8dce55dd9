package com.weltedex.db.utils.zookeeper;

import com.weltedex.common.framework.config.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.retry.RetryNTimes;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.zookeeper.CreateMode;

/**
 * The ZooKeeper client (Curator) through which servers tell each other that a database manager
 * (/db/{id}), an index store (/es/{id}) or a file system config (/fs/{id}) was saved, changed or
 * deleted. InitDBReve watches those three paths with DBListener, ESListener and FSListener, so
 * each server keeps its own client caches in step. ZooKeeper's address is the setting
 * zookeeper.address, e.g. 127.0.0.1:2181.
 */
public class ZookeeperUtil {

    private static final Logger log = LogManager.getLogger(ZookeeperUtil.class);

    /** Setting key of the ZooKeeper connect string. */
    public static final String ADDRESS_KEY = "zookeeper.address";

    private static final int SESSION_TIMEOUT_MS = 30000;
    private static final int CONNECTION_TIMEOUT_MS = 5000;

    private static ZookeeperUtil instance;

    private final CuratorFramework client;
    private final Map<String, PathChildrenCache> caches = new HashMap<String, PathChildrenCache>();

    private ZookeeperUtil(String address) {
        client = CuratorFrameworkFactory.builder()
                .connectString(address)
                .sessionTimeoutMs(SESSION_TIMEOUT_MS)
                .connectionTimeoutMs(CONNECTION_TIMEOUT_MS)
                .retryPolicy(new RetryNTimes(3, 1000))
                .build();
        client.start();
    }

    /**
     * The one client of the process, started on first use. Throws IllegalStateException when the
     * setting zookeeper.address is missing.
     */
    public static synchronized ZookeeperUtil getInstance() {
        if (instance == null) {
            String address = ConfigHelper.getValue(ADDRESS_KEY);
            if (address == null || address.trim().isEmpty()) {
                throw new IllegalStateException("Setting " + ADDRESS_KEY + " (ZooKeeper host:port) is missing.");
            }
            instance = new ZookeeperUtil(address.trim());
            log.info("ZooKeeper client started {address:" + address.trim() + "}");
        }
        return instance;
    }

    /**
     * Creates the node with its data, parents included, or sets the data when the node exists.
     */
    public void createNode(String path, byte[] data, CreateMode mode) throws Exception {
        if (client.checkExists().forPath(path) != null) {
            client.setData().forPath(path, data);
        } else {
            try {
                client.create().creatingParentsIfNeeded().withMode(mode).forPath(path, data);
            } catch (org.apache.zookeeper.KeeperException.NodeExistsException e) {
                client.setData().forPath(path, data);
            }
        }
    }

    /**
     * Sets the node's data, which signals a change to every listener on its parent. A missing node
     * is created persistent, so a record saved while ZooKeeper was away is still announced.
     */
    public void updateNode(String path, byte[] data) throws Exception {
        try {
            client.setData().forPath(path, data);
        } catch (org.apache.zookeeper.KeeperException.NoNodeException e) {
            createNode(path, data, CreateMode.PERSISTENT);
        }
    }

    /**
     * Deletes the node and its children; a missing node is fine.
     */
    public void deleteNode(String path) throws Exception {
        try {
            client.delete().deletingChildrenIfNeeded().forPath(path);
        } catch (org.apache.zookeeper.KeeperException.NoNodeException e) {
            log.debug("Node already gone: " + path);
        }
    }

    /**
     * Watches the children of path (created when missing) with the listener: nodes already there
     * are announced as added, then every later change. Watching a path twice does nothing. The
     * cache runs in the background: if ZooKeeper is not up yet, it starts when ZooKeeper is.
     */
    public synchronized void watch(String path, PathChildrenCacheListener listener) throws Exception {
        if (caches.containsKey(path)) {
            return;
        }
        try {
            // Made here as a plain persistent node: the cache would make it a container node, which
            // a ZooKeeper 3.4 server refuses when the client library is 3.5.
            if (client.checkExists().forPath(path) == null) {
                createNode(path, new byte[0], CreateMode.PERSISTENT);
            }
        } catch (Exception e) {
            log.warn("Could not make ZooKeeper path " + path + " now; the cache retries.", e);
        }
        PathChildrenCache cache = new PathChildrenCache(client, path, false);
        cache.getListenable().addListener(listener);
        cache.start(PathChildrenCache.StartMode.NORMAL);
        caches.put(path, cache);
        log.info("Watching ZooKeeper path " + path + " with " + listener.getClass().getSimpleName());
    }
}
