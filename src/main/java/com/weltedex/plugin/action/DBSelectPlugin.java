package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin db_select: reads the rows of a database table (setting tableName, optional fieldNames as a
 * comma list) or of a query (setting sql) of the node's data source and writes them to the node's
 * output cache.
 */
public class DBSelectPlugin {

    public DBSelectPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<Map<String, Object>> rows = select(PluginSupport.settings(p), null, null);
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), 0);
    }

    /** The query of the settings: sql, else the table's fields. */
    static String query(JSONObject settings) {
        String sql = settings.getString("sql");
        if (sql != null && !sql.trim().isEmpty()) {
            return sql.trim();
        }
        String fields = settings.getString("fieldNames");
        StringBuilder select = new StringBuilder("SELECT ");
        if (fields == null || fields.trim().isEmpty()) {
            select.append('*');
        } else {
            String sep = "";
            for (String field : fields.split(",")) {
                select.append(sep).append(PluginSupport.name(field.trim()));
                sep = ", ";
            }
        }
        return select.append(" FROM ").append(PluginSupport.name(PluginSupport.required(settings, "tableName"))).toString();
    }

    /**
     * The rows of the settings' query; with an increment field only those whose field is above
     * the last value (when one is given), in the field's order.
     */
    static List<Map<String, Object>> select(JSONObject settings, String incrementField, Object lastValue) throws Exception {
        String sql = query(settings);
        List<Object> params = new ArrayList<Object>();
        if (incrementField != null) {
            sql = "SELECT * FROM (" + sql + ") t" + (lastValue == null ? "" : " WHERE " + incrementField + " > ?")
                    + " ORDER BY " + incrementField;
            if (lastValue != null) {
                params.add(lastValue);
            }
        }
        try (Connection conn = PluginSupport.connection(PluginSupport.stringMap(settings, "dataSourceMap"));
             PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                return PluginSupport.rows(rs);
            }
        }
    }
}
