package com.weltedex.plugin.action;

import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin db_selectresolve: reads rows as db_select does and hands them to the next nodes as the
 * output variable itself (a list of row maps) instead of a cache.
 */
public class DBSelectResolvePlugin {

    public DBSelectResolvePlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<Map<String, Object>> rows = DBSelectPlugin.select(PluginSupport.settings(p), null, null);
        p.getResponseMap().put(p.getOutValue(), new ArrayList<Map<String, Object>>(rows));
        p.getResponseMap().put("outPutDataNum", Integer.valueOf(rows.size()));
        return PluginSupport.done(p, rows.size(), 0);
    }
}
