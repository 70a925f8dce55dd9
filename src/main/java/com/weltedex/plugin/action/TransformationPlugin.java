package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Map;

/**
 * Plugin of the row transformations (tansNode_compute, tansNode_replace, tansNode_strConnect,
 * tansNode_voluation, tansNode_strPart): applies each rule of the setting transList, in order, to
 * every input row and writes the rows to the node's output cache. Each rule writes targetField
 * (default: fieldName):
 * <ul>
 * <li>tansNode_compute: fieldName operator (+, -, *, /) the field secondField or, without it, the
 * number value; a null or non-numeric operand gives null;</li>
 * <li>tansNode_replace: fieldName with every search text replaced by replacement;</li>
 * <li>tansNode_strConnect: the fields of fieldNames (a comma list) joined by separator (nulls
 * left out);</li>
 * <li>tansNode_voluation: the constant value;</li>
 * <li>tansNode_strPart: the part of fieldName from start (0 based) of length characters (default:
 * to the end), cut to the text.</li>
 * </ul>
 */
public class TransformationPlugin {

    public TransformationPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        String code = p.getPluginCode();
        List<JSONObject> rules = EtlRows.list(EtlRows.settings(p), "transList");
        List<Map<String, Object>> rows = EtlRows.input(p);
        for (Map<String, Object> row : rows) {
            for (JSONObject rule : rules) {
                apply(code, rule, row);
            }
        }
        EtlRows.output(p, rows);
        return EtlRows.done(p, rows.size(), rows.size(), 0);
    }

    static void apply(String code, JSONObject rule, Map<String, Object> row) {
        String field = rule.getString("fieldName");
        String target = rule.getString("targetField");
        if (target == null || target.trim().isEmpty()) {
            target = EtlRows.required(rule, "fieldName");
        }
        Object value;
        switch (code == null ? "" : code) {
            case "tansNode_compute":
                value = compute(number(row.get(EtlRows.required(rule, "fieldName"))), EtlRows.required(rule, "operator"),
                        rule.getString("secondField") != null ? number(row.get(rule.getString("secondField")))
                                : number(rule.get("value")));
                break;
            case "tansNode_replace": {
                Object old = row.get(EtlRows.required(rule, "fieldName"));
                String search = rule.getString("search");
                String replacement = rule.getString("replacement") == null ? "" : rule.getString("replacement");
                value = old == null || search == null || search.isEmpty() ? old : String.valueOf(old).replace(search, replacement);
                break;
            }
            case "tansNode_strConnect": {
                String separator = rule.getString("separator") == null ? "" : rule.getString("separator");
                StringBuilder text = new StringBuilder();
                for (String name : EtlRows.names(EtlRows.required(rule, "fieldNames"))) {
                    if (row.get(name) != null) {
                        text.append(text.length() == 0 ? "" : separator).append(row.get(name));
                    }
                }
                value = text.toString();
                break;
            }
            case "tansNode_voluation":
                value = rule.get("value");
                break;
            case "tansNode_strPart": {
                Object old = row.get(EtlRows.required(rule, "fieldName"));
                if (old == null) {
                    value = null;
                } else {
                    String text = String.valueOf(old);
                    int start = Math.min(Math.max(rule.getIntValue("start"), 0), text.length());
                    int end = rule.get("length") == null ? text.length()
                            : Math.min(text.length(), start + Math.max(rule.getIntValue("length"), 0));
                    value = text.substring(start, end);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("not a transformation plugin code: " + code);
        }
        row.put(target, value);
    }

    private static Object compute(BigDecimal a, String operator, BigDecimal b) {
        if (a == null || b == null) {
            return null;
        }
        switch (operator.trim()) {
            case "+":
                return a.add(b);
            case "-":
                return a.subtract(b);
            case "*":
                return a.multiply(b);
            case "/":
                return b.signum() == 0 ? null : a.divide(b, MathContext.DECIMAL64);
            default:
                throw new IllegalArgumentException("unknown operator " + operator);
        }
    }

    private static BigDecimal number(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
