package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.utils.RelDBCondition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Plugin tansNode_filter: keeps the input rows that meet the conditions of the setting filterList,
 * a list of {fieldName, condition, value, andOr}. The condition is a code of RelDBCondition (eq, ne,
 * gt, ge, lt, le, like, notlike, or the operator itself); the conditions are joined left to right
 * by the andOr of the condition before ("and" when empty). Values compare as numbers when both are
 * numbers, else as text; like takes % and _ as in SQL; a missing field is null and meets only ne
 * and notlike. The rows left go to the node's output cache, the others count as rejected.
 */
public class FilterPlugin {

    public FilterPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<JSONObject> conditions = EtlRows.list(EtlRows.settings(p), "filterList");
        List<Map<String, Object>> rows = EtlRows.input(p);
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (matches(row, conditions)) {
                kept.add(row);
            }
        }
        EtlRows.output(p, kept);
        return EtlRows.done(p, rows.size(), kept.size(), rows.size() - kept.size());
    }

    /** True when the row meets the conditions (no conditions: every row). */
    static boolean matches(Map<String, Object> row, List<JSONObject> conditions) {
        Boolean result = null;
        String join = "and";
        for (JSONObject condition : conditions) {
            boolean one = test(row.get(EtlRows.required(condition, "fieldName")),
                    RelDBCondition.getName(condition.getString("condition")), condition.getString("value"));
            result = result == null ? one : "or".equalsIgnoreCase(join) ? result || one : result && one;
            join = condition.getString("andOr") == null || condition.getString("andOr").trim().isEmpty()
                    ? "and" : condition.getString("andOr").trim();
        }
        return result == null || result;
    }

    private static boolean test(Object field, String operator, String value) {
        if (field == null) {
            return "<>".equals(operator) || "not like".equals(operator);
        }
        String text = String.valueOf(field);
        if ("like".equals(operator) || "not like".equals(operator)) {
            boolean like = like(text, value == null ? "" : value);
            return "like".equals(operator) == like;
        }
        int cmp = compare(text, value == null ? "" : value);
        switch (operator) {
            case "=":
                return cmp == 0;
            case "<>":
                return cmp != 0;
            case ">":
                return cmp > 0;
            case ">=":
                return cmp >= 0;
            case "<":
                return cmp < 0;
            default:
                return cmp <= 0;
        }
    }

    private static int compare(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }
}
