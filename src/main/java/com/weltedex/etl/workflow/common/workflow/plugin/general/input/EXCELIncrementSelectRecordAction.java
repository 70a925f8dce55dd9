/*
 * Writes the file records staged by CsvIncrementSelectAction into a store chosen by configuration.
 * Connection settings come from FileFilterUtil.getProperties, and the package is read from
 * "<wfCode>_etl_file_increment". When db_type is "index", records go through a cloud index client
 * built from ip, port and es_cluster; otherwise they go over a JDBC connection with auto-commit
 * turned off. Nothing is written for an empty package. Any failure is logged and rethrown as
 * ActionException.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Connection;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.apache.log4j.Logger;

public class EXCELIncrementSelectRecordAction extends PluginActionHandler {


    private static Logger log = Logger.getLogger(EXCELIncrementSelectRecordAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {
        Connection conn = null;
        Map<String, String> dbMap = FileFilterUtil.getProperties();
        // The same doc type value is passed to both the index and the JDBC write paths.
        String es_docType = dbMap.get("etl_es_doctype");

        //初始化ES工具
        ElasticUtil elasticUtil = new ElasticUtil(message);
        // Must be set by CsvIncrementSelectAction in the same workflow run. If it is missing, the
        // check below throws inside the try and the error is logged and rethrown.
        DBDataPackage dbDataPackage = (DBDataPackage) context.getVariable(message.getWfCode() + "_etl_file_increment");
        try {
            //db_type为index时写入Index数据库，否则采用jdbc连接入库

            CloudIndexClient iCloudIndexClient = null;
            // A null or empty record list skips both write paths, yet the status below is still
            // set to "1".
            if (dbDataPackage.getListDataJson() != null && dbDataPackage.getListDataJson().size() > 0) {
                // A missing "db_type" property makes this throw NullPointerException, which the
                // catch wraps like any other failure.
                if (dbMap.get("db_type").equals("index")) {

                    // The port property must parse as an integer; a NumberFormatException is also
                    // wrapped by the catch below.
                    iCloudIndexClient = elasticUtil.getICloudIndexClient(dbMap.get("ip"), Integer.valueOf(dbMap.get("port")), dbMap.get("es_cluster"));
                    elasticUtil.excuteInsert(dbMap, dbDataPackage, iCloudIndexClient, es_docType);

                } else {
                    conn = FileFilterUtil.getConn(dbMap, message);
                    //设置不自动提交事务：
                    conn.setAutoCommit(false);
                    FileFilterUtil.excuteRacdRecordInsert(conn, message, dbDataPackage, es_docType);
                }
            }

        } catch (Exception e) {
            log.error("流程插件名称【" + message.getPluginName() + "】执行流程插件失败！", e);
            // Every exception type, including runtime ones, leaves as ActionException with the
            // original message and cause.
            throw new ActionException(e.getMessage(), e);
        }

        // Set only when the write completed, because exceptions are logged and rethrown.
        message.getResponseMap().put("status", "1");
    }


    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

    }

}
