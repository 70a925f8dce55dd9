package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.List;
import java.util.Map;

/**
 * Plugin db_increment_select: reads the rows of the node's table or query (see db_select) whose
 * increment field (setting incrementField, numeric) is above the last value read
 * (incrementFielValue, none on the first run), writes them to the output cache and puts the
 * highest value read back into the settings, which the action stores as the node's counter.
 */
public class DBIncrementSelectPlugin {

    public DBIncrementSelectPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<Map<String, Object>> rows = read(p);
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), 0);
    }

    /** The new rows; the settings' incrementFielValue becomes the highest value read. */
    static List<Map<String, Object>> read(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        String field = PluginSupport.name(PluginSupport.required(settings, "incrementField"));
        Long last = settings.getLong("incrementFielValue");
        List<Map<String, Object>> rows = DBSelectPlugin.select(settings, field, last);
        Long max = last;
        for (Map<String, Object> row : rows) {
            Object value = row.get(field);
            if (value == null) {
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(field)) {
                        value = e.getValue();
                    }
                }
            }
            if (value != null) {
                long v = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
                max = max == null ? v : Math.max(max, v);
            }
        }
        PluginSupport.putSetting(p, "incrementFielValue", max);
        p.getResponseMap().put("incrementPreviousValue", last);
        return rows;
    }
}
