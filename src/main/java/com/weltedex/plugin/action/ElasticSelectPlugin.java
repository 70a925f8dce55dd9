package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ScrollResult;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * Plugin es_select: reads the documents of type docType in the index (es_index) of the node's data
 * source that match the conditions queryBuilderList (all when none) and writes them to the output
 * cache.
 */
public class ElasticSelectPlugin {

    public ElasticSelectPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> ds = PluginSupport.stringMap(settings, "dataSourceMap");
        CloudIndexClient client = new ElasticUtil(p).getICloudIndexClient(ds);
        try {
            List<Map<String, Object>> rows = scroll(client, ds.get("es_index"), PluginSupport.required(settings, "docType"),
                    query(settings.getJSONArray("queryBuilderList")));
            PluginSupport.output(p, rows);
            return PluginSupport.done(p, rows.size(), 0);
        } finally {
            client.close();
        }
    }

    /** The bool query of the UI conditions; null when there are none. */
    static BoolQueryBuilder query(JSONArray conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return null;
        }
        List<ESQueryBuilder> list = conditions.toJavaList(ESQueryBuilder.class);
        return new ElasticUtil().getQueryBuilder(list);
    }

    /** Every document of the query (null: all). */
    static List<Map<String, Object>> scroll(CloudIndexClient client, String index, String type, QueryBuilder query) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        ScrollResult scroll = client.scrollResult(index, type, query == null ? QueryBuilders.matchAllQuery() : query, 500, 60000);
        List<Map<String, Object>> page;
        while ((page = scroll.next()) != null && !page.isEmpty()) {
            rows.addAll(page);
        }
        return rows;
    }
}
