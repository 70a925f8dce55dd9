package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the file input plugins: the files are the setting pathName, else every file of the kind
 * in the folder of the node's file source (fileSourceMap filepath); their rows go to the output
 * cache, each with its file under "fileName" when the setting addFileName is true.
 */
public abstract class FileRowsReader {

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> source = PluginSupport.stringMap(settings, "fileSourceMap");
        for (String key : new String[]{"delimiter", "encoding", "sheetName"}) {
            if (settings.getString(key) != null) {
                source.put(key, settings.getString(key));
            }
        }
        List<String> files = new ArrayList<String>();
        if (settings.getString("pathName") != null) {
            files.add(settings.getString("pathName"));
        } else {
            files.addAll(list(source));
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String file : files) {
            Map<String, String> one = new HashMap<String, String>(source);
            one.put("pathName", file);
            for (Map<String, Object> row : read(one)) {
                if (settings.getBooleanValue("addFileName")) {
                    row.put("fileName", file);
                }
                rows.add(row);
            }
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), 0);
    }

    /** The files of the kind in the source folder. */
    protected abstract List<String> list(Map<String, String> source) throws Exception;

    /** The rows of the file pathName. */
    protected abstract List<Map<String, Object>> read(Map<String, String> source) throws Exception;
}
