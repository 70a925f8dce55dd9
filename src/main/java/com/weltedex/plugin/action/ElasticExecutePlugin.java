/*
 * Reads the documents of one increment window page by page and writes them to the node's output
 * cache. The query joins the UI conditions with a range on incrementField from window(). Each
 * entry of pageList supplies from and size for one search, sorted ascending on the field, and the
 * results are appended in page order. The client is closed in a finally block, and output is
 * written only after every page has been read.
 */
package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Plugin elastic_selectexecute: reads, page by page (pageList of an upstream
 * elastic_increment_select), the documents of type docType matching the conditions
 * (queryBuilderList) whose incrementField lies in (incrementFielValue, incrementFielMaxValue], in
 * the field's order, and writes them to the output cache.
 */
public class ElasticExecutePlugin {

    public ElasticExecutePlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> ds = PluginSupport.stringMap(settings, "dataSourceMap");
        String type = PluginSupport.required(settings, "docType");
        String field = PluginSupport.required(settings, "incrementField");
        // A missing bound leaves that side of the range open. If both bounds are missing, only the
        // conditions apply.
        BoolQueryBuilder query = ElasticIncrementSelectPlugin.window(settings.getJSONArray("queryBuilderList"), field,
                settings.getLong("incrementFielValue"), settings.getLong("incrementFielMaxValue"));
        JSONArray pages = settings.getJSONArray("pageList");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        CloudIndexClient client = new ElasticUtil(p).getICloudIndexClient(ds);
        try {
            // If pageList is absent, no search runs and the output is empty.
            for (int i = 0; pages != null && i < pages.size(); i++) {
                JSONObject page = pages.getJSONObject(i);
                // For example, pages {0,1000} and {1000,1000} over 1500 matches return 1000 rows,
                // then 500.
                rows.addAll(client.searchByQuery(ds.get("es_index"), type, query, page.getIntValue("from"),
                        page.getIntValue("size"), SortBuilders.fieldSort(field).order(SortOrder.ASC)));
            }
        } finally {
            client.close();
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), 0);
    }
}
