package com.weltedex.errorData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the error data of a data-governance item. The workflows log each rejected record as a
 * document of type es_errordata_dg_doctype in the platform index es_index (config keys; fields
 * id, workflow_code, workflow_run_id, errorData, isProcessor "0"). Handling a record writes its
 * data, as a document with the same id, into the item's exception store (the dataSource of the
 * parameters) and sets isProcessor to "1" on the log document; the review page then shows the two
 * side by side (RsErrorDataProviderImpl.findByPage).
 * "byDataBean": each log is one reviewed record; its errordata (the corrected record, JSON) is
 * written, or the logged errorData when it carries none.
 * "byBatch": each log names a workflow (workflowCode) and run (workflowRunId, optional); all its
 * unprocessed records are written as logged.
 */
public class ErrorDataDeal {

    private static final Logger log = LoggerFactory.getLogger(ErrorDataDeal.class);

    /** The key RsErrorDataProviderImpl and ResourceItemJob cache the platform client under. */
    private static final String PLATFORM_CLIENT_ID = "EA3EC056E3";

    private static final int PAGE_SIZE = 500;

    /**
     * @return true when every record was written to the exception store and marked processed
     */
    public boolean actionCall(ErrorDataDealParameters parameters) throws Exception {
        Map<String, String> dataSource = parameters.getDataSource();
        if (dataSource == null || StringUtils.isBlank(dataSource.get("es_index"))
                || StringUtils.isBlank(dataSource.get("es_doctype"))) {
            throw new IllegalArgumentException("the item's exception store (es_index, es_doctype) is not set");
        }
        boolean byBatch = "byBatch".equals(parameters.getType());
        if (!byBatch && !"byDataBean".equals(parameters.getType())) {
            throw new IllegalArgumentException("unknown error data type: " + parameters.getType());
        }
        if (parameters.getList() == null || parameters.getList().isEmpty()) {
            return true;
        }
        String logIndex = ConfigHelper.getValue("es_index");
        String logType = ConfigHelper.getValue("es_errordata_dg_doctype");
        ICloudIndexClient logClient = EsUtil.getIndexClient(PLATFORM_CLIENT_ID,
                ConfigHelper.getValue("ip") + ":" + ConfigHelper.getValue("port"), ConfigHelper.getValue("es_cluster"));
        if (logClient == null) {
            throw new IllegalStateException("no client for the error data log index");
        }
        CloudIndexClient storeClient = EsUtil.getICloudIndexClient(dataSource);
        boolean done = true;
        try {
            for (DgWorkflowErrordataLog errordataLog : parameters.getList()) {
                if (byBatch) {
                    for (Map<String, Object> doc : findUnprocessed(logClient, logIndex, logType, errordataLog)) {
                        done &= deal(logClient, logIndex, logType, storeClient, dataSource,
                                String.valueOf(doc.get("id")), (String) doc.get("errorData"), doc);
                    }
                } else if (StringUtils.isBlank(errordataLog.getId())) {
                    log.error("error data record without id, workflow " + errordataLog.getWorkflowCode());
                    done = false;
                } else {
                    Map<String, Object> doc = logClient.getDocByID(logIndex, logType, errordataLog.getId());
                    String data = errordataLog.getErrordata();
                    if (StringUtils.isBlank(data) && doc != null) {
                        data = (String) doc.get("errorData");
                    }
                    done &= deal(logClient, logIndex, logType, storeClient, dataSource, errordataLog.getId(), data, doc);
                }
            }
        } finally {
            storeClient.close();
        }
        return done;
    }

    /**
     * The unprocessed log documents of a workflow, of one run when the log names it.
     */
    private List<Map<String, Object>> findUnprocessed(ICloudIndexClient client, String index, String type,
                                                      DgWorkflowErrordataLog errordataLog) throws Exception {
        if (StringUtils.isBlank(errordataLog.getWorkflowCode())) {
            throw new IllegalArgumentException("a batch needs the workflow code");
        }
        BoolQueryBuilder query = QueryBuilders.boolQuery()
                .must(QueryBuilders.matchQuery("workflow_code", errordataLog.getWorkflowCode()).operator(Operator.AND))
                .must(QueryBuilders.matchQuery("isProcessor", "0"));
        if (StringUtils.isNotBlank(errordataLog.getWorkflowRunId())) {
            query.must(QueryBuilders.matchQuery("workflow_run_id", errordataLog.getWorkflowRunId()).operator(Operator.AND));
        }
        // All pages are read before any document changes, so that marking them does not shift the
        // pages.
        List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
        while (true) {
            List<Map<String, Object>> page = client.searchByQuery(index, type, query, docs.size(), PAGE_SIZE);
            if (page == null || page.isEmpty()) {
                break;
            }
            docs.addAll(page);
            if (page.size() < PAGE_SIZE) {
                break;
            }
        }
        return docs;
    }

    /**
     * Writes one record into the exception store under the log's id and marks the log processed.
     */
    private boolean deal(ICloudIndexClient logClient, String logIndex, String logType, ICloudIndexClient storeClient,
                         Map<String, String> dataSource, String id, String data, Map<String, Object> logDoc) {
        try {
            storeClient.saveDoc(dataSource.get("es_index"), dataSource.get("es_doctype"), id, toRecord(data), true);
            if (logDoc != null) {
                Map<String, Object> processed = new HashMap<String, Object>(logDoc);
                processed.put("id", id);
                processed.put("isProcessor", "1");
                processed.put("update_date", new Date());
                logClient.saveDoc(logIndex, logType, id, processed, true);
            }
            return true;
        } catch (Exception e) {
            log.error("error data record " + id + " could not be handled", e);
            return false;
        }
    }

    /**
     * A JSON object becomes the record's fields; any other text is kept whole under errorData.
     */
    private static Map<String, Object> toRecord(String data) {
        Map<String, Object> record = new HashMap<String, Object>();
        if (StringUtils.isBlank(data)) {
            throw new IllegalArgumentException("the record has no data");
        }
        Object parsed = null;
        try {
            parsed = JSON.parse(data);
        } catch (Exception e) {
            parsed = null;
        }
        if (parsed instanceof JSONObject) {
            record.putAll((JSONObject) parsed);
        } else {
            record.put("errorData", data);
        }
        return record;
    }
}
