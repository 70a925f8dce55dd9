package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the *ReadFile plugins: lists the files at the setting filePath (else the file source's
 * filepath) of the node's file source, all levels, and writes one row per file (fileName, filePath)
 * to the output cache.
 */
public abstract class FileReadPlugin {

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> source = PluginSupport.stringMap(settings, "fileSourceMap");
        String path = settings.getString("filePath") != null ? settings.getString("filePath") : source.get("filepath");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (path == null) {
            throw new IllegalArgumentException("source folder not set");
        }
        try (FileStore store = FileStore.of(source)) {
            for (String file : store.files(path)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("fileName", file.substring(file.lastIndexOf('/') + 1));
                row.put("filePath", file);
                rows.add(row);
            }
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), 0);
    }
}
