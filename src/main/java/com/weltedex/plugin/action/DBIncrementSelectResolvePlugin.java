package com.weltedex.plugin.action;

import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plugin db_increment_selectresolve: reads the new rows as db_increment_select does and hands them
 * on as the output variable (a list of row maps), with incrementSelectResolve the highest value read
 * and incrementSelectResolvePageSqlParams the window [last value, highest value] for the SQL of a
 * following db_selectexecute node.
 */
public class DBIncrementSelectResolvePlugin {

    public DBIncrementSelectResolvePlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        List<Map<String, Object>> rows = DBIncrementSelectPlugin.read(p);
        Object last = p.getResponseMap().get("incrementPreviousValue");
        Object max = PluginSupport.settings(p).get("incrementFielValue");
        p.getResponseMap().put(p.getOutValue(), new ArrayList<Map<String, Object>>(rows));
        p.getResponseMap().put("incrementSelectResolve", max);
        p.getResponseMap().put("incrementSelectResolvePageSqlParams", new ArrayList<Object>(Arrays.asList(last, max)));
        p.getResponseMap().put("outPutDataNum", Integer.valueOf(rows.size()));
        return PluginSupport.done(p, rows.size(), 0);
    }
}
