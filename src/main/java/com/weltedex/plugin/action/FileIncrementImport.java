package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.index.query.QueryBuilders;

/**
 * Base of the increment file import plugins (csv_increment_import, excel_increment_import): reads
 * the files of the node's file source (fileSourceMap: its folder filepath and connection) that this
 * workflow node has not read before, writes their rows to the node's output cache (each with its
 * file under "fileName" when the setting addFileName is true), and hands the paths read on to the
 * node's action by replacing requestMap "pluginPara" with their JSON array; the action packs them
 * into file records that the file_increment_readRecord node writes. A file counts as read when a
 * record of it with the workflow code and this node's id is in the record store of
 * FileFilterUtil.getProperties (its table, or the index store when db_type is "index"). The
 * settings delimiter, encoding and sheetName are handed to the file reader.
 */
public abstract class FileIncrementImport {

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = EtlRows.settings(p);
        Map<String, String> source = EtlRows.stringMap(settings, "fileSourceMap");
        for (String key : new String[]{"delimiter", "encoding", "sheetName"}) {
            if (settings.getString(key) != null) {
                source.put(key, settings.getString(key));
            }
        }
        Set<String> done = readFiles(p);
        List<String> files = new ArrayList<String>();
        for (String file : list(source)) {
            if (!done.contains(file)) {
                files.add(file);
            }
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
        EtlRows.output(p, rows);
        p.getRequestMap().put("pluginPara", JSON.toJSONString(files));
        return EtlRows.done(p, rows.size(), rows.size(), 0);
    }

    /** The files of the source folder of this kind. */
    protected abstract List<String> list(Map<String, String> source) throws Exception;

    /** The rows of one file (pathName), each a map of column name to value. */
    protected abstract List<Map<String, Object>> read(Map<String, String> file) throws Exception;

    /** The paths of the files this node of the workflow has read, from the record store. */
    static Set<String> readFiles(WorkFlowParameter p) throws Exception {
        Map<String, String> store = FileFilterUtil.getProperties();
        String recordTable = store.get("etl_es_doctype");
        Set<String> files = new HashSet<String>();
        if ("index".equals(store.get("db_type"))) {
            CloudIndexClient client = new ElasticUtil(p).getICloudIndexClient(store);
            try {
                if (!client.getManager().existMapping(store.get("es_index"), recordTable)) {
                    return files;
                }
                for (Map<String, Object> doc : client.searchByQuery(store.get("es_index"), recordTable,
                        QueryBuilders.boolQuery().must(QueryBuilders.termQuery("wf_code.keyword", p.getWfCode()))
                                .must(QueryBuilders.termQuery("activiti_node_id.keyword", p.getActivitiNodeId())))) {
                    files.add(String.valueOf(doc.get("file_path")));
                }
            } finally {
                client.close();
            }
            return files;
        }
        try (Connection conn = FileFilterUtil.getConn(store, p);
             PreparedStatement ps = conn.prepareStatement("SELECT file_path FROM " + EtlRows.name(recordTable)
                     + " WHERE wf_code = ? AND activiti_node_id = ?")) {
            ps.setString(1, p.getWfCode());
            ps.setString(2, p.getActivitiNodeId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    files.add(rs.getString(1));
                }
            }
        }
        return files;
    }
}
