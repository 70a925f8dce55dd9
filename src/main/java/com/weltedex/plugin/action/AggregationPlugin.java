package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin convergeNode (aggregation): merges the rows of all the node's input variables into one
 * row set. With the setting groupFields (a comma list) the rows are grouped by those fields, one
 * output row per group in the order the groups first appear, holding the group fields and, for
 * each {fieldName, function, alias} of the setting aggregations, the function (count, sum, avg,
 * max, min) of the field over the group under alias (default function_fieldName). count counts the
 * rows whose field is not null (all rows when fieldName is empty); the others skip null and
 * non-numeric values, max and min compare text when a value is not a number.
 */
public class AggregationPlugin {

    public AggregationPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = EtlRows.settings(p);
        List<String> groups = EtlRows.names(settings.getString("groupFields"));
        List<JSONObject> aggregations = EtlRows.list(settings, "aggregations");
        List<Map<String, Object>> rows = EtlRows.input(p);
        List<Map<String, Object>> out = groups.isEmpty() && aggregations.isEmpty() ? rows : aggregate(rows, groups, aggregations);
        EtlRows.output(p, out);
        return EtlRows.done(p, rows.size(), out.size(), 0);
    }

    static List<Map<String, Object>> aggregate(List<Map<String, Object>> rows, List<String> groups, List<JSONObject> aggregations) {
        Map<String, List<Map<String, Object>>> grouped = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> row : rows) {
            List<Object> key = new ArrayList<Object>();
            for (String field : groups) {
                key.add(row.get(field) == null ? null : String.valueOf(row.get(field)));
            }
            grouped.computeIfAbsent(JSON.toJSONString(key), k -> new ArrayList<Map<String, Object>>()).add(row);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (List<Map<String, Object>> members : grouped.values()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String field : groups) {
                row.put(field, members.get(0).get(field));
            }
            for (JSONObject aggregation : aggregations) {
                String function = EtlRows.required(aggregation, "function").toLowerCase();
                String field = aggregation.getString("fieldName");
                String alias = aggregation.getString("alias");
                if (alias == null || alias.trim().isEmpty()) {
                    alias = function + "_" + (field == null ? "" : field);
                }
                row.put(alias, compute(function, field, members));
            }
            out.add(row);
        }
        return out;
    }

    private static Object compute(String function, String field, List<Map<String, Object>> members) {
        if ("count".equals(function)) {
            int count = 0;
            for (Map<String, Object> row : members) {
                if (field == null || field.trim().isEmpty() || row.get(field) != null) {
                    count++;
                }
            }
            return Integer.valueOf(count);
        }
        BigDecimal sum = BigDecimal.ZERO;
        int numbers = 0;
        Object best = null;
        for (Map<String, Object> row : members) {
            Object value = row.get(field);
            if (value == null) {
                continue;
            }
            BigDecimal number = number(value);
            if (number != null) {
                sum = sum.add(number);
                numbers++;
            }
            if (("max".equals(function) || "min".equals(function))) {
                if (best == null || better(function, value, best)) {
                    best = value;
                }
            }
        }
        switch (function) {
            case "sum":
                return sum;
            case "avg":
                return numbers == 0 ? null : sum.divide(BigDecimal.valueOf(numbers), MathContext.DECIMAL64);
            case "max":
            case "min":
                return best;
            default:
                throw new IllegalArgumentException("unknown aggregation function " + function);
        }
    }

    private static boolean better(String function, Object value, Object best) {
        BigDecimal a = number(value);
        BigDecimal b = number(best);
        int cmp = a != null && b != null ? a.compareTo(b) : String.valueOf(value).compareTo(String.valueOf(best));
        return "max".equals(function) ? cmp > 0 : cmp < 0;
    }

    private static BigDecimal number(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
