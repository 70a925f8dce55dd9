package com.weltedex.plugin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * Elasticsearch helper of the workflow modules over the cloudindexdb client: the index settings,
 * clients, bool queries built from the UI condition rows, and the insert of JSON rows.
 */
public class ElasticUtil {

    private static final Logger log = Logger.getLogger(ElasticUtil.class);

    /**
     * The workflow run this helper works for (null outside a run); it only tags the log lines.
     */
    private final WorkFlowParameter message;

    public ElasticUtil() {
        this(null);
    }

    public ElasticUtil(WorkFlowParameter message) {
        this.message = message;
    }

    /**
     * The index store of the server from config.properties: keys ip, port, es_cluster and
     * es_index.
     */
    public static Map<String, String> getProperties() {
        Map<String, String> map = new HashMap<>();
        map.put("ip", ConfigHelper.getValue("ip"));
        map.put("port", ConfigHelper.getValue("port"));
        map.put("es_cluster", ConfigHelper.getValue("es_cluster"));
        map.put("es_index", ConfigHelper.getValue("es_index"));
        return map;
    }

    /**
     * A client of the store named by the keys ip, port and es_cluster.
     */
    public CloudIndexClient getICloudIndexClient(Map<String, String> dsmap) throws Exception {
        return getICloudIndexClient(dsmap.get("ip"), Integer.valueOf(dsmap.get("port")), dsmap.get("es_cluster"));
    }

    /**
     * A new transport client of the cluster at ip:port; the caller owns it.
     */
    public CloudIndexClient getICloudIndexClient(String ip, Integer port, String clusterName) throws Exception {
        CloudIndexClientConfig config = new CloudIndexClientConfig();
        config.setClusterName(clusterName);
        config.setTransportSniff(false);
        List<InetSocketTransportAddress> hosts = new ArrayList<>();
        hosts.add(new InetSocketTransportAddress(InetAddress.getByName(ip), port));
        config.setHosts(hosts);
        return new CloudIndexClient(config);
    }

    /**
     * The bool query of the condition rows. Each row is a term, wildcard ("contains": the value
     * is wrapped in *) or prefix condition; its andOr joins it to the next row, "and" binding
     * tighter than "or"; firstBracket "(" and sencondBracket ")" group rows. A null or empty list
     * gives an empty bool query, which matches everything.
     */
    public BoolQueryBuilder getQueryBuilder(List<ESQueryBuilder> queryBuilderList) {
        List<Object> tokens = new ArrayList<>();
        if (queryBuilderList != null) {
            for (ESQueryBuilder row : queryBuilderList) {
                if (row == null) {
                    continue;
                }
                if (!tokens.isEmpty() && !(tokens.get(tokens.size() - 1) instanceof String)) {
                    tokens.add("and");
                }
                if ("(".equals(trim(row.getFirstBracket()))) {
                    tokens.add(OPEN);
                }
                tokens.add(row);
                if (")".equals(trim(row.getSencondBracket()))) {
                    tokens.add(CLOSE);
                }
                String join = trim(row.getAndOr());
                if ("and".equalsIgnoreCase(join) || "or".equalsIgnoreCase(join)) {
                    tokens.add(join.toLowerCase());
                }
            }
        }
        // A join after the last row joins nothing.
        while (!tokens.isEmpty() && tokens.get(tokens.size() - 1) instanceof String) {
            tokens.remove(tokens.size() - 1);
        }
        int[] pos = {0};
        QueryBuilder query = null;
        while (pos[0] < tokens.size()) {
            // Tokens left after an unmatched ")" are and-ed to what came before.
            QueryBuilder part = parseOr(tokens, pos);
            query = query == null ? part : both(query, part);
            pos[0]++;
        }
        if (query instanceof BoolQueryBuilder) {
            return (BoolQueryBuilder) query;
        }
        BoolQueryBuilder bool = QueryBuilders.boolQuery();
        return query == null ? bool : bool.must(query);
    }

    private static final Object OPEN = new Object();
    private static final Object CLOSE = new Object();

    /**
     * or-list of and-lists, up to the end of the tokens or a ")" (left at pos).
     */
    private QueryBuilder parseOr(List<Object> tokens, int[] pos) {
        List<QueryBuilder> orParts = new ArrayList<>();
        List<QueryBuilder> andParts = new ArrayList<>();
        while (pos[0] < tokens.size() && tokens.get(pos[0]) != CLOSE) {
            Object token = tokens.get(pos[0]);
            if ("or".equals(token)) {
                add(orParts, and(andParts));
                andParts = new ArrayList<>();
                pos[0]++;
            } else if ("and".equals(token)) {
                pos[0]++;
            } else if (token == OPEN) {
                pos[0]++;
                add(andParts, parseOr(tokens, pos));
                // Skip the ")" that closed the group (or the end of the tokens).
                pos[0]++;
            } else {
                add(andParts, single((ESQueryBuilder) token));
                pos[0]++;
            }
        }
        add(orParts, and(andParts));
        if (orParts.isEmpty()) {
            return null;
        }
        if (orParts.size() == 1) {
            return orParts.get(0);
        }
        BoolQueryBuilder or = QueryBuilders.boolQuery();
        for (QueryBuilder part : orParts) {
            or.should(part);
        }
        return or.minimumShouldMatch(1);
    }

    private static void add(List<QueryBuilder> list, QueryBuilder query) {
        if (query != null) {
            list.add(query);
        }
    }

    private static QueryBuilder both(QueryBuilder a, QueryBuilder b) {
        if (b == null) {
            return a;
        }
        return QueryBuilders.boolQuery().must(a).must(b);
    }

    private static QueryBuilder and(List<QueryBuilder> parts) {
        if (parts.isEmpty()) {
            return null;
        }
        if (parts.size() == 1) {
            return parts.get(0);
        }
        BoolQueryBuilder and = QueryBuilders.boolQuery();
        for (QueryBuilder part : parts) {
            and.must(part);
        }
        return and;
    }

    /**
     * The query of one row; null for a row without field name or with an unknown condition.
     */
    private QueryBuilder single(ESQueryBuilder row) {
        String field = trim(row.getFieldName());
        String condition = trim(row.getCondition());
        String value = row.getValue() == null ? "" : row.getValue();
        if (field == null || field.isEmpty() || condition == null) {
            return null;
        }
        switch (condition.toLowerCase()) {
            case "term":
                return QueryBuilders.termQuery(field, value);
            case "wildcard":
                String pattern = value.contains("*") || value.contains("?") ? value : "*" + value + "*";
                return QueryBuilders.wildcardQuery(field, pattern);
            case "prefix":
                return QueryBuilders.prefixQuery(field, value);
            default:
                log.warn("unknown index condition " + condition + " on " + field + context());
                return null;
        }
    }

    /**
     * Indexes every JSON row of the package into dbMap's es_index under docType; a row's "id"
     * (or a new id) becomes the document id.
     */
    public void excuteInsert(Map<String, String> dbMap, DBDataPackage dbDataPackage, CloudIndexClient client,
                             String docType) throws Exception {
        if (dbDataPackage == null || dbDataPackage.getListDataJson() == null) {
            return;
        }
        String index = dbMap.get("es_index");
        int count = 0;
        for (String row : dbDataPackage.getListDataJson()) {
            JSONObject json = JSON.parseObject(row);
            Map<String, Object> doc = new HashMap<>(json);
            Object id = doc.get("id");
            String docId = id == null || String.valueOf(id).isEmpty() ? IDGenerator.getID() : String.valueOf(id);
            doc.put("id", docId);
            client.saveDoc(index, docType, docId, doc);
            count++;
        }
        log.info(count + " rows indexed into " + index + "/" + docType + context());
    }

    private String context() {
        if (message == null) {
            return "";
        }
        return " (workflow " + message.getWfCode() + ", run " + message.getWfRunId() + ")";
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
