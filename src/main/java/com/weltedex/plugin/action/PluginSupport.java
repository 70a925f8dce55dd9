package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.plugin.DataSourceTool;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.cache.Cache;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;

/**
 * What the workflow plugins share: the node settings (requestMap "pluginPara", a JSON object or its
 * text), the rows handed between nodes (each node writes its rows as JSON text into its Ignite cache
 * pluginCacheName, keyed by row index; a downstream node finds that cache under "PluginCacheName" in
 * the context map of its input variable, or takes a row list given as the variable itself), the JDBC
 * connections of the data source map and the response (status "1" and Integer counters).
 */
public final class PluginSupport {

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_$.]+");

    private PluginSupport() {
    }

    /** The node settings. */
    public static JSONObject settings(WorkFlowParameter p) {
        Object para = p.getRequestMap().get("pluginPara");
        if (para == null || "".equals(para)) {
            throw new IllegalArgumentException("node " + p.getPluginName() + " has no settings");
        }
        return JSON.parseObject(para.toString());
    }

    /** A string map of the settings (dataSourceMap, fileSourceMap ...); empty when absent. */
    public static Map<String, String> stringMap(JSONObject settings, String key) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = settings.getJSONObject(key);
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    /** A setting that must be given. */
    public static String required(JSONObject settings, String key) {
        String value = settings.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("setting " + key + " is empty");
        }
        return value.trim();
    }

    /** A table or column name as given, refused unless it is a plain (optionally qualified) name. */
    public static String name(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("not a table or column name: " + name);
        }
        return name;
    }

    /** A pooled connection of the data source map (DataSourceTool); fails when none is made. */
    public static Connection connection(Map<String, String> dataSource) {
        Connection conn = DataSourceTool.init().getDataSource(dataSource);
        if (conn == null) {
            throw new IllegalStateException("cannot connect to " + dataSource.get("db_url"));
        }
        return conn;
    }

    /** The rows of a result set as column label -> value maps. */
    public static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Object value = rs.getObject(i);
                row.put(meta.getColumnLabel(i), value instanceof Serializable || value == null ? value : String.valueOf(value));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Writes the rows into the node's output cache (row index -> JSON text). */
    public static void output(WorkFlowParameter p, List<? extends Map<String, Object>> rows) {
        Ignite ignite = BaseIgniteUtil.getZkpIgniteClient();
        IgniteCache<Integer, String> cache = ignite.getOrCreateCache(p.getPluginCacheName());
        Map<Integer, String> batch = new TreeMap<Integer, String>();
        int i = 0;
        for (Map<String, Object> row : rows) {
            batch.put(i++, JSON.toJSONStringWithDateFormat(row, "yyyy-MM-dd HH:mm:ss"));
        }
        cache.putAll(batch);
        p.getResponseMap().put("outPutDataNum", Integer.valueOf(rows.size()));
    }

    /** The rows of the node's input variables, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> input(WorkFlowParameter p) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<String> names = p.getInValueList() == null ? new ArrayList<String>() : p.getInValueList();
        for (String name : names) {
            Object value = p.getRequestMap().get(name);
            if (value instanceof List) {
                for (Object row : (List<Object>) value) {
                    rows.add(row instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) row)
                            : JSON.parseObject(String.valueOf(row)));
                }
            } else if (value instanceof Map && ((Map<String, Object>) value).get("PluginCacheName") != null) {
                String cacheName = String.valueOf(((Map<String, Object>) value).get("PluginCacheName"));
                IgniteCache<Integer, String> cache = BaseIgniteUtil.getZkpIgniteClient().cache(cacheName);
                if (cache == null) {
                    throw new IllegalStateException("no rows of input " + name + ": cache " + cacheName + " is gone");
                }
                TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
                for (Cache.Entry<Integer, String> e : cache) {
                    sorted.put(e.getKey(), e.getValue());
                }
                for (String json : sorted.values()) {
                    rows.add(JSON.parseObject(json, LinkedHashMap.class, com.alibaba.fastjson.parser.Feature.OrderedField));
                }
            } else if (value != null) {
                throw new IllegalArgumentException("input " + name + " holds no rows");
            }
        }
        p.getResponseMap().put("inputNum", Integer.valueOf(rows.size()));
        return rows;
    }

    /** Marks the run of the node a success with its read and write counts. */
    public static WorkFlowParameter done(WorkFlowParameter p, int read, int write) {
        p.getResponseMap().put("readNum", Integer.valueOf(read));
        p.getResponseMap().put("writeDataNum", Integer.valueOf(write));
        p.getResponseMap().put("status", "1");
        return p;
    }

    /** Writes a changed setting back into the node settings (so the action sees it afterwards). */
    public static void putSetting(WorkFlowParameter p, String key, Object value) {
        JSONObject settings = settings(p);
        settings.put(key, value);
        p.getRequestMap().put("pluginPara", settings.toJSONString());
    }
}
