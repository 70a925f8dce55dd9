package com.weltedex.db.utils;

import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.entity.db.DatabaseManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Keeps this server's clients of the database managers: an Elasticsearch client (EsUtil) for an
 * index store, a connection pool (DSPool) for every other kind. DBListener calls it when a manager
 * is saved, changed or deleted on any server. Managers arrive with their password decrypted.
 */
public class DBClientUtil {

    private static final Logger log = LogManager.getLogger(DBClientUtil.class);

    private DBClientUtil() {
    }

    /**
     * Makes (or keeps) the manager's client. A null manager, e.g. one deleted meanwhile, is
     * skipped.
     */
    public static void connect(DatabaseManager dm) {
        if (dm == null || dm.getId() == null) {
            log.warn("No database manager to connect.");
            return;
        }
        if (DataTypeUtil.isEs(dm.getType())) {
            EsUtil.getIndexClient(dm.getId(), dm.getIp() + ":" + dm.getPort(), dm.getClusterName());
        } else {
            DSPool.getDataSource(dm.getId(), dm.getDriverClass(), dm.getUrl(), dm.getUserName(), dm.getPassWord());
        }
        log.info("Connected database manager " + dm.getId() + " {name:" + dm.getName() + "}");
    }

    /**
     * Closes and forgets the manager's pool and Elasticsearch client, whichever it has. A null
     * manager is skipped.
     */
    public static void removeDataSource(DatabaseManager dm) {
        if (dm == null || dm.getId() == null) {
            return;
        }
        DSPool.removeDataSource(dm.getId());
        EsUtil.remove(dm.getId());
    }
}
