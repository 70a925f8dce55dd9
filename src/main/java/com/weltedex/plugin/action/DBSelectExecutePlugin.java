package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin db_selectexecute: runs the statements the action put in sqlList on the node's data source.
 * The "?" parameters of a statement are, in order, the values of paramMap's
 * incrementSelectResolvePageSqlParamsValue (the window of an upstream db_increment_selectresolve).
 * The rows of queries go to the output cache; other statements count as written rows.
 */
public class DBSelectExecutePlugin {

    public DBSelectExecutePlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        JSONArray sqlList = settings.getJSONArray("sqlList");
        JSONObject paramMap = settings.getJSONObject("paramMap");
        JSONArray params = paramMap == null ? null : paramMap.getJSONArray("incrementSelectResolvePageSqlParamsValue");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int written = 0;
        try (Connection conn = PluginSupport.connection(PluginSupport.stringMap(settings, "dataSourceMap"))) {
            for (Object sql : sqlList == null ? new JSONArray() : sqlList) {
                try (PreparedStatement ps = conn.prepareStatement(String.valueOf(sql))) {
                    int n = ps.getParameterMetaData().getParameterCount();
                    for (int i = 0; i < n; i++) {
                        ps.setObject(i + 1, params == null || i >= params.size() ? null : params.get(i));
                    }
                    if (ps.execute()) {
                        try (ResultSet rs = ps.getResultSet()) {
                            rows.addAll(PluginSupport.rows(rs));
                        }
                    } else {
                        written += Math.max(0, ps.getUpdateCount());
                    }
                }
            }
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), written);
    }
}
