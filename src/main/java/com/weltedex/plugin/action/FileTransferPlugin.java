package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.dg.utils.InitWorkflowPara.FileDataSource;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the *To* plugins: copies the files at the setting filePath (else the file source's
 * filepath) of the node's file source, all levels, to the target store below the setting targetPath
 * (else the target's filepath), keeping their paths relative to the source folder. The target is
 * the setting targetFileSourceMap, else the file source of targetFileType and targetFileSourceId
 * (resolved like the node's own). One row per file (fileName, filePath, targetPath) goes to the
 * output cache.
 */
public abstract class FileTransferPlugin {

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> source = PluginSupport.stringMap(settings, "fileSourceMap");
        Map<String, String> target = PluginSupport.stringMap(settings, "targetFileSourceMap");
        if (target.isEmpty()) {
            target = FileDataSource.getInstance().getFileSource(PluginSupport.required(settings, "targetFileType"),
                    PluginSupport.required(settings, "targetFileSourceId"));
        }
        String from = settings.getString("filePath") != null ? settings.getString("filePath") : source.get("filepath");
        String to = settings.getString("targetPath") != null ? settings.getString("targetPath") : target.get("filepath");
        if (from == null || to == null) {
            throw new IllegalArgumentException("source or target folder not set");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (FileStore in = FileStore.of(source); FileStore out = FileStore.of(target)) {
            for (String file : in.files(from)) {
                String relative = file.length() > from.length() && file.startsWith(from)
                        ? file.substring(from.length()).replaceAll("^/+", "") : file.substring(file.lastIndexOf('/') + 1);
                String dest = FileStore.join(to, relative);
                try (InputStream data = in.open(file)) {
                    out.write(dest, data);
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("fileName", file.substring(file.lastIndexOf('/') + 1));
                row.put("filePath", file);
                row.put("targetPath", dest);
                rows.add(row);
            }
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), rows.size());
    }
}
