package com.weltedex.plugin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Bookkeeping of the files that file-increment workflow nodes have read: one JSON record per
 * file (putList), packed into a DBDataPackage, written to the index store or to a database table
 * as getProperties says. Record fields: id, wf_code, wf_run_id, activiti_node_id, plugin_name,
 * file_path, file_name, status, error_msg, start_time, end_time (times as "yyyy-MM-dd HH:mm:ss").
 */
public class FileFilterUtil {

    private static final Logger log = Logger.getLogger(FileFilterUtil.class);

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Where the records go, from config.properties: db_type ("index" for the index store, from
     * file.record.db_type, else db.type), ip, port, es_cluster, es_index (the index store),
     * dg_es_doctype and etl_es_doctype (document type or table name, from
     * file.record.dg_doctype / file.record.etl_doctype, default dg_file_record /
     * etl_file_record), and db_drivename, db_url, db_username, db_password (the platform
     * database, jdbc.*).
     */
    public static Map<String, String> getProperties() {
        Map<String, String> map = new HashMap<>();
        map.put("db_type", setting("file.record.db_type", setting("db.type", "db")));
        map.put("ip", ConfigHelper.getValue("ip"));
        map.put("port", ConfigHelper.getValue("port"));
        map.put("es_cluster", ConfigHelper.getValue("es_cluster"));
        map.put("es_index", ConfigHelper.getValue("es_index"));
        map.put("dg_es_doctype", setting("file.record.dg_doctype", "dg_file_record"));
        map.put("etl_es_doctype", setting("file.record.etl_doctype", "etl_file_record"));
        map.put("db_drivename", ConfigHelper.getValue("jdbc.driver"));
        map.put("db_url", ConfigHelper.getValue("jdbc.url"));
        map.put("db_username", ConfigHelper.getValue("jdbc.username"));
        map.put("db_password", ConfigHelper.getValue("jdbc.password"));
        return map;
    }

    /**
     * A new JDBC connection of the database in the map; the caller closes it.
     */
    public static Connection getConn(Map<String, String> dbMap, WorkFlowParameter message) throws Exception {
        String driver = dbMap.get("db_drivename");
        if (driver != null && !driver.trim().isEmpty()) {
            Class.forName(driver.trim());
        }
        log.info("record database " + dbMap.get("db_url") + context(message));
        return DriverManager.getConnection(dbMap.get("db_url"), dbMap.get("db_username"), dbMap.get("db_password"));
    }

    /**
     * Inserts every JSON row of the package into the table (columns = the row's fields) and
     * commits; on an error the batch is rolled back and the error rethrown.
     */
    public static void excuteRacdRecordInsert(Connection conn, WorkFlowParameter message, DBDataPackage dbDataPackage,
                                              String tableName) throws Exception {
        if (dbDataPackage == null || dbDataPackage.getListDataJson() == null) {
            return;
        }
        String table = identifier(tableName);
        int count = 0;
        try {
            for (String row : dbDataPackage.getListDataJson()) {
                JSONObject json = JSON.parseObject(row);
                List<String> columns = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                for (Map.Entry<String, Object> field : json.entrySet()) {
                    columns.add(identifier(field.getKey()));
                    values.add(field.getValue());
                }
                if (columns.isEmpty()) {
                    continue;
                }
                StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (")
                        .append(String.join(", ", columns)).append(") VALUES (");
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i == 0 ? "?" : ", ?");
                }
                sql.append(")");
                try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                    for (int i = 0; i < values.size(); i++) {
                        ps.setObject(i + 1, values.get(i));
                    }
                    ps.executeUpdate();
                }
                count++;
            }
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
            log.info(count + " file records written to " + table + context(message));
        } catch (SQLException e) {
            if (!conn.getAutoCommit()) {
                conn.rollback();
            }
            throw e;
        }
    }

    /**
     * Adds the JSON record of one read file to list.
     */
    public static void putList(List<String> list, String wfCode, String wfRunId, String activitiNodeId,
                               String pluginName, String filePath, String status, String errorMsg,
                               long startTime, long endTime) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        JSONObject json = new JSONObject(true);
        json.put("id", IDGenerator.getID());
        json.put("wf_code", wfCode);
        json.put("wf_run_id", wfRunId);
        json.put("activiti_node_id", activitiNodeId);
        json.put("plugin_name", pluginName);
        json.put("file_path", filePath);
        if (filePath != null) {
            String normal = filePath.replace('\\', '/');
            json.put("file_name", normal.substring(normal.lastIndexOf('/') + 1));
        }
        json.put("status", status);
        json.put("error_msg", errorMsg);
        json.put("start_time", format.format(new Date(startTime)));
        json.put("end_time", format.format(new Date(endTime)));
        list.add(json.toJSONString());
    }

    /**
     * The package of the JSON rows.
     */
    public static DBDataPackage getDBDataPackage(List<String> listJson) {
        DBDataPackage dbDataPackage = new DBDataPackage();
        dbDataPackage.setListDataJson(listJson == null ? new ArrayList<String>() : new ArrayList<>(listJson));
        return dbDataPackage;
    }

    /**
     * The name if it is a plain (optionally dotted) SQL identifier; table and column names are
     * put into the SQL text, so anything else is refused.
     */
    private static String identifier(String name) throws SQLException {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$]*(\\.[A-Za-z_][A-Za-z0-9_$]*)?")) {
            throw new SQLException("not a plain SQL name: " + name);
        }
        return name;
    }

    private static String context(WorkFlowParameter message) {
        return message == null ? "" : " (workflow " + message.getWfCode() + ", run " + message.getWfRunId() + ")";
    }

    private static String setting(String key, String def) {
        String value = ConfigHelper.getValue(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }
}
