package com.weltedex.plugin;

import com.weltedex.common.framework.config.ConfigHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.cache.Cache;
import javax.cache.expiry.CreatedExpiryPolicy;
import javax.cache.expiry.Duration;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.IgniteIllegalStateException;
import org.apache.ignite.Ignition;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.configuration.CacheConfiguration;
import org.apache.ignite.configuration.DataRegionConfiguration;
import org.apache.ignite.configuration.DataStorageConfiguration;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.configuration.SystemDataRegionConfiguration;
import org.apache.ignite.failure.StopNodeFailureHandler;
import org.apache.ignite.spi.communication.tcp.TcpCommunicationSpi;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.apache.ignite.spi.discovery.tcp.ipfinder.vm.TcpDiscoveryVmIpFinder;
import org.apache.log4j.Logger;

/**
 * Ignite helper of the workflow and resource modules. The server runs one Ignite server node in
 * its own JVM, started on first use and shared by every caller (nobody closes it). Discovery is
 * the static IP finder on loopback, so the node only joins nodes of this machine. Settings
 * (config.properties, all optional): ignite.instance.name, ignite.local.address,
 * ignite.discovery.addresses, ignite.discovery.port, ignite.discovery.port.range,
 * ignite.communication.port, ignite.region.initial.mb, ignite.region.max.mb, ignite.work.dir (default
 * <java.io.tmpdir>/weltedex-ignite).
 */
public class BaseIgniteUtil {

    private static final Logger log = Logger.getLogger(BaseIgniteUtil.class);

    private static volatile Ignite ignite;

    /**
     * The Ignite node of this process; it is started on the first call. The method keeps the
     * name the callers use, although discovery runs over loopback TCP and not ZooKeeper.
     */
    public static Ignite getZkpIgniteClient() {
        Ignite node = ignite;
        if (node != null) {
            return node;
        }
        synchronized (BaseIgniteUtil.class) {
            if (ignite == null) {
                String name = setting("ignite.instance.name", "weltedex");
                try {
                    // Another part of the server may have started the same instance already.
                    ignite = Ignition.ignite(name);
                } catch (IgniteIllegalStateException notStarted) {
                    ignite = Ignition.getOrStart(configuration(name));
                    log.info("Ignite node [" + name + "] started, id " + ignite.cluster().localNode().id());
                }
            }
            return ignite;
        }
    }

    /**
     * Node configuration: a server node on loopback with small memory regions. The failure
     * handler stops only the node, never the server's JVM.
     */
    static IgniteConfiguration configuration(String name) {
        String host = setting("ignite.local.address", "127.0.0.1");
        int discoveryPort = Integer.parseInt(setting("ignite.discovery.port", "47500"));
        int portRange = Integer.parseInt(setting("ignite.discovery.port.range", "9"));
        String addresses = setting("ignite.discovery.addresses",
                host + ":" + discoveryPort + ".." + (discoveryPort + portRange));

        TcpDiscoveryVmIpFinder ipFinder = new TcpDiscoveryVmIpFinder();
        ipFinder.setAddresses(Arrays.asList(addresses.split(",")));
        TcpDiscoverySpi discovery = new TcpDiscoverySpi();
        discovery.setLocalAddress(host);
        discovery.setLocalPort(discoveryPort);
        discovery.setLocalPortRange(portRange);
        discovery.setIpFinder(ipFinder);

        TcpCommunicationSpi communication = new TcpCommunicationSpi();
        communication.setLocalAddress(host);
        communication.setLocalPort(Integer.parseInt(setting("ignite.communication.port", "47100")));

        long mb = 1024L * 1024L;
        DataRegionConfiguration region = new DataRegionConfiguration();
        region.setName("default");
        region.setInitialSize(Long.parseLong(setting("ignite.region.initial.mb", "32")) * mb);
        region.setMaxSize(Long.parseLong(setting("ignite.region.max.mb", "256")) * mb);
        SystemDataRegionConfiguration systemRegion = new SystemDataRegionConfiguration();
        systemRegion.setInitialSize(16 * mb);
        systemRegion.setMaxSize(64 * mb);
        DataStorageConfiguration storage = new DataStorageConfiguration();
        storage.setDefaultDataRegionConfiguration(region);
        storage.setSystemDataRegionConfiguration(systemRegion);

        IgniteConfiguration cfg = new IgniteConfiguration();
        cfg.setIgniteInstanceName(name);
        cfg.setLocalHost(host);
        cfg.setDiscoverySpi(discovery);
        cfg.setCommunicationSpi(communication);
        cfg.setDataStorageConfiguration(storage);
        cfg.setPeerClassLoadingEnabled(false);
        cfg.setMetricsLogFrequency(0);
        cfg.setFailureHandler(new StopNodeFailureHandler());
        // Without IGNITE_HOME Ignite would put its work files under the current directory.
        cfg.setWorkDirectory(setting("ignite.work.dir", System.getProperty("java.io.tmpdir") + "/weltedex-ignite"));
        return cfg;
    }

    /**
     * Id of the cluster node that has the address (or host name) ip, or null if none has.
     */
    public UUID findIginteNodeUUID(String ip) {
        if (ip == null || ip.trim().isEmpty()) {
            return null;
        }
        for (ClusterNode node : getZkpIgniteClient().cluster().nodes()) {
            if (matches(node, ip.trim())) {
                return node.id();
            }
        }
        return null;
    }

    /**
     * True when the node has the address or host name ip; "localhost" and the like are resolved
     * first.
     */
    static boolean matches(ClusterNode node, String ip) {
        if (node.addresses().contains(ip) || node.hostNames().contains(ip)) {
            return true;
        }
        try {
            String resolved = InetAddress.getByName(ip).getHostAddress();
            return node.addresses().contains(resolved);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets or creates the cache; its entries expire the given time after they are created.
     * timeUnit is a java.util.concurrent.TimeUnit name such as "MINUTES".
     */
    public IgniteCache<String, Object> getCreateCacheForTime(String cacheName, String timeUnit, int amount) {
        CacheConfiguration<String, Object> cfg = new CacheConfiguration<>(cacheName);
        TimeUnit unit = TimeUnit.valueOf(timeUnit.trim().toUpperCase());
        cfg.setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(new Duration(unit, amount)));
        cfg.setEagerTtl(true);
        return getZkpIgniteClient().getOrCreateCache(cfg);
    }

    /**
     * Keys (as text) of every entry of the cache; empty if the cache does not exist.
     */
    public List<String> getInValCacheKeyPackage(Ignite ignite, String cacheName) {
        IgniteCache<Object, Object> cache = ignite.cache(cacheName);
        if (cache == null) {
            return Collections.emptyList();
        }
        List<String> keys = new ArrayList<>();
        for (Cache.Entry<Object, Object> entry : cache) {
            keys.add(String.valueOf(entry.getKey()));
        }
        return keys;
    }

    private static String setting(String key, String def) {
        String value = ConfigHelper.getValue(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }
}
