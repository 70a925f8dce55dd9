package com.weltedex.db.utils;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * One Druid connection pool per database manager, keyed by the manager's id. A pool is made on
 * first use and opens connections only when asked for one. Passwords reach it in plain text.
 */
public class DSPool {

    private static final Logger log = LogManager.getLogger(DSPool.class);

    /** Largest number of open connections of one pool. */
    private static final int MAX_ACTIVE = 20;
    /** How long getConn waits for a connection, in milliseconds. */
    private static final long MAX_WAIT = 10000L;

    private static final Map<String, DruidDataSource> POOLS = new ConcurrentHashMap<String, DruidDataSource>();

    private DSPool() {
    }

    /**
     * A connection from the manager's pool; the caller closes it, which hands it back. Fails with
     * SQLException when the database cannot be reached or refuses the login.
     */
    public static Connection getConn(String id, String driverClass, String url, String user, String password)
            throws SQLException {
        return getDataSource(id, driverClass, url, user, password).getConnection();
    }

    /**
     * Gets or makes the pool of the id. A pool whose driver, url, user or password differ from the
     * given ones is closed and made anew, so a changed manager is never served by its old pool.
     */
    public static synchronized DruidDataSource getDataSource(String id, String driverClass, String url, String user,
                                                           String password) {
        if (id == null) {
            throw new IllegalArgumentException("A data source needs the database manager's id.");
        }
        DruidDataSource ds = POOLS.get(id);
        if (ds != null && !ds.isClosed() && sameSettings(ds, driverClass, url, user, password)) {
            return ds;
        }
        if (ds != null) {
            POOLS.remove(id);
            ds.close();
        }
        ds = create(driverClass, url, user, password);
        ds.setName("DSPool-" + id);
        POOLS.put(id, ds);
        log.info("Created connection pool for database manager " + id + " {url:" + url + "}");
        return ds;
    }

    /**
     * Closes and forgets the pool of the id; an unknown id does nothing.
     */
    public static synchronized void removeDataSource(String id) {
        if (id == null) {
            return;
        }
        DruidDataSource ds = POOLS.remove(id);
        if (ds != null) {
            ds.close();
            log.info("Closed connection pool for database manager " + id);
        }
    }

    private static boolean sameSettings(DruidDataSource ds, String driverClass, String url, String user,
                                        String password) {
        boolean sameDriver = driverClass == null || driverClass.isEmpty()
                || driverClass.equals(ds.getDriverClassName());
        return sameDriver && Objects.equals(url, ds.getUrl()) && Objects.equals(user, ds.getUsername())
                && Objects.equals(password, ds.getPassword());
    }

    private static DruidDataSource create(String driverClass, String url, String user, String password) {
        DruidDataSource ds = new DruidDataSource();
        if (driverClass != null && !driverClass.isEmpty()) {
            ds.setDriverClassName(driverClass);
        }
        ds.setUrl(url);
        ds.setUsername(user);
        ds.setPassword(password);
        ds.setInitialSize(0);
        ds.setMinIdle(0);
        ds.setMaxActive(MAX_ACTIVE);
        ds.setMaxWait(MAX_WAIT);
        // A database that cannot be reached fails the waiting caller at once instead of after
        // MAX_WAIT, and the pool keeps trying for later callers.
        ds.setFailFast(true);
        ds.setConnectionErrorRetryAttempts(1);
        ds.setTestWhileIdle(true);
        ds.setTestOnBorrow(false);
        ds.setTimeBetweenEvictionRunsMillis(60000L);
        ds.setMinEvictableIdleTimeMillis(300000L);
        return ds;
    }
}
