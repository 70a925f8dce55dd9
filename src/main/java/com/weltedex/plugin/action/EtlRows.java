package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.cache.Cache;

import org.apache.ignite.IgniteCache;

/**
 * What the etl plugins (increment file import, aggregation, filter, duplicate removal,
 * transformation, Arcgis sync) share. Rows pass between workflow nodes the way every plugin hands
 * them on: a node writes its rows as JSON text into its Ignite cache pluginCacheName, keyed by row
 * index; a node finds the cache of its input under "PluginCacheName" in the context map that is the
 * value of its input variable (requestMap, named in inValueList), or is given a row list as that
 * value. The node settings are requestMap "pluginPara" (the designer JSON of the node, a JSON object
 * or its text); the response holds status "1" and Integer counters.
 */
final class EtlRows {

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*(\\.[A-Za-z_][A-Za-z0-9_$]*)?");

    private EtlRows() {
    }

    /** The node settings. */
    static JSONObject settings(WorkFlowParameter p) {
        Object para = p.getRequestMap().get("pluginPara");
        if (para == null || "".equals(para)) {
            throw new IllegalArgumentException("node " + p.getPluginName() + " has no settings");
        }
        return JSON.parseObject(para.toString(), Feature.OrderedField);
    }

    /** A list setting: a JSON array or its text; empty when absent. */
    static List<JSONObject> list(JSONObject settings, String key) {
        Object value = settings.get(key);
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (value == null || "".equals(value)) {
            return list;
        }
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : JSON.parseArray(value.toString());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The names of a comma list setting, trimmed, without blanks. */
    static List<String> names(String commaList) {
        List<String> names = new ArrayList<String>();
        if (commaList != null) {
            for (String name : commaList.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /** A setting that must be given. */
    static String required(JSONObject settings, String key) {
        String value = settings.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("setting " + key + " is empty");
        }
        return value.trim();
    }

    /** A table or column name as given, refused unless it is a plain (optionally qualified) name. */
    static String name(String name) {
        if (name == null || !NAME.matcher(name.trim()).matches()) {
            throw new IllegalArgumentException("not a table or column name: " + name);
        }
        return name.trim();
    }

    /** A string map of the settings (dataSourceMap, fileSourceMap ...); empty when absent. */
    static Map<String, String> stringMap(JSONObject settings, String key) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = settings.getJSONObject(key);
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    /** The rows of the node's input variables, in order; inputNum is set to their count. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> input(WorkFlowParameter p) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<String> names = p.getInValueList() == null ? new ArrayList<String>() : p.getInValueList();
        for (String name : names) {
            Object value = p.getRequestMap().get(name);
            if (value instanceof List) {
                for (Object row : (List<Object>) value) {
                    rows.add(row instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) row)
                            : JSON.parseObject(String.valueOf(row), LinkedHashMap.class, Feature.OrderedField));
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
                    rows.add(JSON.parseObject(json, LinkedHashMap.class, Feature.OrderedField));
                }
            } else if (value != null) {
                throw new IllegalArgumentException("input " + name + " holds no rows");
            }
        }
        p.getResponseMap().put("inputNum", Integer.valueOf(rows.size()));
        return rows;
    }

    /** Writes the rows into the node's output cache (row index -> JSON text); sets outPutDataNum. */
    static void output(WorkFlowParameter p, List<? extends Map<String, Object>> rows) {
        IgniteCache<Integer, String> cache = BaseIgniteUtil.getZkpIgniteClient().getOrCreateCache(p.getPluginCacheName());
        Map<Integer, String> batch = new TreeMap<Integer, String>();
        int i = 0;
        for (Map<String, Object> row : rows) {
            batch.put(i++, JSON.toJSONStringWithDateFormat(row, "yyyy-MM-dd HH:mm:ss"));
        }
        cache.putAll(batch);
        p.getResponseMap().put("outPutDataNum", Integer.valueOf(rows.size()));
    }

    /** Marks the run of the node a success with its counters. */
    static WorkFlowParameter done(WorkFlowParameter p, int read, int write, int reject) {
        p.getResponseMap().put("readNum", Integer.valueOf(read));
        p.getResponseMap().put("writeDataNum", Integer.valueOf(write));
        p.getResponseMap().put("rejectNum", Integer.valueOf(reject));
        p.getResponseMap().put("errorNum", Integer.valueOf(0));
        p.getResponseMap().put("status", "1");
        return p;
    }
}
