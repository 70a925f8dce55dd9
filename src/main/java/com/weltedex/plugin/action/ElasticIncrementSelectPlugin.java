package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Plugin elastic_increment_select: finds the documents of type docType (index es_index of the data
 * source) matching queryBuilderList whose numeric field incrementField is above the last value read
 * (incrementFielValue; none on the first run). It hands on the pages of that window (the output
 * variable: a list of {from, size} maps, pageSize per page, default 1000) and the conditions
 * (elasticIncrementValue) to an elastic_selectexecute node, and puts the highest value found back
 * into the settings.
 */
public class ElasticIncrementSelectPlugin {

    public ElasticIncrementSelectPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        Map<String, String> ds = PluginSupport.stringMap(settings, "dataSourceMap");
        String type = PluginSupport.required(settings, "docType");
        String field = PluginSupport.required(settings, "incrementField");
        Long last = settings.getLong("incrementFielValue");
        int pageSize = settings.getInteger("pageSize") == null ? 1000 : settings.getInteger("pageSize");
        CloudIndexClient client = new ElasticUtil(p).getICloudIndexClient(ds);
        try {
            BoolQueryBuilder query = window(settings.getJSONArray("queryBuilderList"), field, last, null);
            long count = client.countByQuery(ds.get("es_index"), type, query);
            Long max = last;
            if (count > 0) {
                List<Map<String, Object>> top = client.searchByQuery(ds.get("es_index"), type, query, 0, 1,
                        SortBuilders.fieldSort(field).order(SortOrder.DESC));
                Object value = top.isEmpty() ? null : top.get(0).get(field);
                if (value != null) {
                    max = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
                }
            }
            ArrayList<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
            for (long from = 0; from < count; from += pageSize) {
                Map<String, Object> page = new HashMap<String, Object>();
                page.put("from", Long.valueOf(from));
                page.put("size", Integer.valueOf(pageSize));
                pages.add(page);
            }
            JSONArray conditions = settings.getJSONArray("queryBuilderList");
            p.getResponseMap().put(p.getOutValue(), pages);
            p.getResponseMap().put("elasticIncrementValue", conditions == null ? new ArrayList<Object>() : new ArrayList<Object>(conditions));
            PluginSupport.putSetting(p, "incrementFielValue", max);
            return PluginSupport.done(p, (int) count, 0);
        } finally {
            client.close();
        }
    }

    /** The UI conditions and field in (low, high]; either bound may be absent. */
    static BoolQueryBuilder window(JSONArray conditions, String field, Long low, Long high) {
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        BoolQueryBuilder ui = ElasticSelectPlugin.query(conditions);
        if (ui != null) {
            query.must(ui);
        }
        if (low != null || high != null) {
            query.must(QueryBuilders.rangeQuery(field).gt(low).lte(high));
        }
        return query;
    }
}
