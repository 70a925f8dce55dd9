package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin es_insert: indexes the rows of the node's input as documents of type docType in the index
 * (es_index) of its data source; a row's "id" becomes the document id.
 */
public class ElasticInsertPlugin {

    public ElasticInsertPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> ds = PluginSupport.stringMap(settings, "dataSourceMap");
        List<Map<String, Object>> rows = PluginSupport.input(p);
        List<String> json = new ArrayList<String>();
        for (Map<String, Object> row : rows) {
            json.add(JSON.toJSONStringWithDateFormat(row, "yyyy-MM-dd HH:mm:ss"));
        }
        DBDataPackage data = new DBDataPackage();
        data.setListDataJson(json);
        ElasticUtil util = new ElasticUtil(p);
        CloudIndexClient client = util.getICloudIndexClient(ds);
        try {
            util.excuteInsert(ds, data, client, PluginSupport.required(settings, "docType"));
        } finally {
            client.close();
        }
        return PluginSupport.done(p, rows.size(), rows.size());
    }
}
