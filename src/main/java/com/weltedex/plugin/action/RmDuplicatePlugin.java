package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plugin tansNode_repeat (duplicate removal): keeps the first input row of each key, the values of
 * the fields in the setting fieldNames (a comma list; empty: the whole row), and drops the later
 * ones as rejected. The rows kept go to the node's output cache in their order.
 */
public class RmDuplicatePlugin {

    public RmDuplicatePlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<String> fields = EtlRows.names(EtlRows.settings(p).getString("fieldNames"));
        List<Map<String, Object>> rows = EtlRows.input(p);
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        Set<String> seen = new HashSet<String>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> key = row;
            if (!fields.isEmpty()) {
                key = new LinkedHashMap<String, Object>();
                for (String field : fields) {
                    key.put(field, row.get(field) == null ? null : String.valueOf(row.get(field)));
                }
            }
            if (seen.add(JSON.toJSONString(key))) {
                kept.add(row);
            }
        }
        EtlRows.output(p, kept);
        return EtlRows.done(p, rows.size(), kept.size(), rows.size() - kept.size());
    }
}
