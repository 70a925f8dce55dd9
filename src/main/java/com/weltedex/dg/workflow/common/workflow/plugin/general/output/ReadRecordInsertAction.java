/*
 * Drains the Ignite cache named after the workflow run id plus "_dg_file_increment" into either an
 * index cluster or a JDBC database, chosen by the "db_type" property. Connection settings come
 * from FileFilterUtil.getProperties. Each cached DBDataPackage is inserted with ElasticUtil when
 * db_type is "index" and with FileFilterUtil otherwise, then removed from the cache. Exceptions
 * are logged rather than thrown, and a JDBC connection, if one was opened, is closed in finally.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.output;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.log4j.Logger;

public class ReadRecordInsertAction extends PluginActionHandler {

    private static Logger log = Logger.getLogger(ReadRecordInsertAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {
        BaseIgniteUtil baseIgniteUtil = new BaseIgniteUtil();
        Ignite ignite = null;
        Connection conn = null;
        Map<String, String> dbMap = FileFilterUtil.getProperties();
        String es_docType = dbMap.get("dg_es_doctype");
        ElasticUtil elasticUtil = new ElasticUtil(message);
        try {
            // The Ignite client is obtained inside the try, so a connection failure is logged and
            // status "1" is never written.
            ignite = BaseIgniteUtil.getZkpIgniteClient();
            IgniteCache<String, DBDataPackage> cache = ignite.getOrCreateCache(message.getWfRunId() + "_dg_file_increment");
            // Keys come from the same cache name; a null or empty list skips client setup and the
            // loop but still reaches the status line.
            List<String> list = baseIgniteUtil.getInValCacheKeyPackage(ignite, message.getWfRunId() + "_dg_file_increment");
            CloudIndexClient iCloudIndexClient = null;
            if (list != null && list.size() > 0) {
                // db_type must be present in the properties, because a missing value makes equals
                // throw a NullPointerException, which the catch below logs.
                if (dbMap.get("db_type").equals("index")) {
                    iCloudIndexClient = elasticUtil.getICloudIndexClient(dbMap.get("ip"), Integer.valueOf(dbMap.get("port")), dbMap.get("es_cluster"));
                } else {
                    // Only this branch opens a JDBC connection; in the index branch conn stays
                    // null, so the finally block has nothing to close.
                    conn = FileFilterUtil.getConn(dbMap, message);
                    conn.setAutoCommit(false);
                }
                for (String cacheStr : list) {
                    // The package is removed from the cache only after its insert succeeds, so a
                    // failed insert leaves it in place.
                    DBDataPackage dBDataPackage = cache.get(cacheStr);
                    // With "index", the one client built above is reused for every package in the
                    // list.
                    if (dbMap.get("db_type").equals("index")) {
                        elasticUtil.excuteInsert(dbMap, dBDataPackage, iCloudIndexClient, es_docType);
                    } else {
                        FileFilterUtil.excuteRacdRecordInsert(conn, message, dBDataPackage, es_docType);
                    }
                    cache.remove(cacheStr);
                }
            }
            // Status "1" is set only when the block above completes without throwing.
            message.getResponseMap().put("status", "1");
        } catch (Exception e) {
            // The exception is only logged, so the caller sees a normal return and must check the
            // status entry to tell success from failure.
            log.error("流程插件名称【" + message.getPluginName() + "】执行流程插件失败！", e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    // A close failure is logged separately and does not undo a status already set.
                    log.error("流程插件名称【" + message.getPluginName() + "】关闭数据库连接失败！", e);
                }
            }
        }
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message,
                             DelegateExecution context) throws ActionException {

    }
}
