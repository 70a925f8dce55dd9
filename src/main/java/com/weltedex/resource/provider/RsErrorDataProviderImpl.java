/*
 * Serves data-quality error records that are kept in a search index rather than a relational
 * table. findByPage finds the quality-monitoring workflow for the filters, then counts and pages
 * its error documents. It can also attach each document's processed counterpart from the item's
 * exception store, and it normalises the rows for display. save runs a ProcessorThread for a
 * single record and waits for it, and createBatch opens an execution-log entry for a workflow run.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.StringUtils;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsErrorDataProvider;
import com.weltedex.dubbo.interprovider.resource.IRsExecutionLogProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsExecutionLog;
import com.weltedex.resource.thread.ProcessorThread;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.elasticsearch.index.query.QueryBuilders;
import org.joda.time.format.ISODateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsErrorDataProviderImpl
        extends DubboBaseInterfaceImpl<DgWorkflowErrordataLog>
        implements IRsErrorDataProvider {

    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;
    @Autowired
    private IRsExecutionLogProvider rsExecutionLogProvider;
    @Autowired
    private IDatabaseManagerProvider databaseManagerProvider;
    @Autowired
    private IRsDgItemProvider itemProvider;

    @Override
    public BaseInterfaceMapper<DgWorkflowErrordataLog> getBaseInterfaceMapper() {
        return null;
    }

    @Override
    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        // The caller's page object is filled in place and returned.
        Page pageLoad = page;
        //异常数据从es获取
        try {
            // Only the first workflow that matches the filters is used; if none matches, the page
            // comes back with neither total nor rows set.
            List<DgWorkflowManager> workflowManagers = dgWorkflowManagerMapper.findByMap(map);
            if (workflowManagers != null && workflowManagers.size() > 0) {
                String workflowName = workflowManagers.get(0).getWorkflowName();//质量监控名称
                //获取es相关配置参数
                String es_cluster = ConfigHelper.getValue("es_cluster");
                String es_index = ConfigHelper.getValue("es_index");
                String es_errordata_dg_doctype = ConfigHelper.getValue("es_errordata_dg_doctype");
                String url = ConfigHelper.getValue("ip") + ":" + ConfigHelper.getValue("port");
                //声明es
                ICloudIndexClient client = EsUtil.getIndexClient("EA3EC056E3", url, es_cluster);
                Map<String, Object> query=new HashMap<String, Object>();
                // The same query, on the workflow code and the caller's isProcessor value, is used
                // for both the count and the page fetch, so the total matches the rows.
                query.put("workflow_code", workflowManagers.get(0).getWorkflowCode());
                query.put("isProcessor",map.get("isProcessor"));
                int count = EsUtil.count(es_index, es_errordata_dg_doctype,query, client);
                pageLoad.setTotal(count);
                log.info("getStartRowNum===" + page.getStartRowNum());
                log.info("getEndRowNum===" + page.getEndRowNum());
                // Fetches pageSize documents starting at the page's start row.
                List<Map<String, Object>> results = EsUtil.findByPage(es_index, es_errordata_dg_doctype, page.getStartRowNum(), page.getPageSize(), client,query);

                //当isProcessor =1 即查看审核页面，获取结构化数据处理结构
                if (results != null && results.size() > 0) {
                    // The comparison is done against a string, so an isProcessor given as the
                    // Integer 1 does not take this branch.
                    if ("1".equals(map.get("isProcessor"))) {
                        // The item names the database and table where processed records are kept,
                        // so itemId must be present in the map.
                        RsDgItem rsDgItem = itemProvider.findById(map.get("itemId").toString());
                        //结构化库
                        String excepSourceId = rsDgItem.getExcepSourceId();
                        //结构化表
                        String docType = rsDgItem.getExcepTableName();
                        DatabaseManager databaseManager = databaseManagerProvider.findById(excepSourceId);

                        String urlAddress = databaseManager.getIp() + ":" + databaseManager.getPort();
                        String indexName = databaseManager.getDataBaseName();
                        String clusterName = databaseManager.getClusterName();
                        //库字段处理
                        ICloudIndexClient esclient = EsUtil.getIndexClient(databaseManager.getId(), urlAddress, clusterName);
                        for (Map<String, Object> stringObjectMap : results) {
                            // Looks up the processed document whose _id equals the error row's id,
                            // and attaches the first hit as updatemess.
                            List<Map<String, Object>> updateList = esclient.searchByQuery(indexName, docType, QueryBuilders.matchQuery("_id", stringObjectMap.get("id")));
                            if (updateList != null && updateList.size() > 0) {
                                stringObjectMap.put("updatemess", updateList.get(0));
                            }
                        }

                    }
                    for (Map<String, Object> stringObjectMap : results) {
                        Map<String, Object> datadiffmap = new HashMap<>();
                        // Each row gets the workflow name for display.
                        stringObjectMap.put("workflowName", workflowName);
                        String dateStr = (String) stringObjectMap.get("create_date");
                        // create_date arrives as ISO-8601 text and is replaced by epoch
                        // milliseconds; blank values are left as they are.
                        if (StringUtils.isNotBlank(dateStr)) {
                            stringObjectMap.put("create_date", ISODateTimeFormat.dateOptionalTimeParser().parseDateTime(dateStr).getMillis());
                        }
                        System.out.println(stringObjectMap.toString());
                    }
                }
                pageLoad.setRows(results);
            }

            // The paging values are written back into the caller's map after the queries, so they
            // do not affect the workflow lookup above.
            map.put("startRowNum", page.getStartRowNum());
            map.put("pageSize", page.getPageSize());
            return pageLoad;
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        Page pageLoad = new Page();
        ICloudIndexClient client = EsUtil.getIndexClient("11111111", "172.31.68.178:9300", "es5.2.2");
        Map<String, Object> query=new HashMap<String, Object>();
        query.put("workflow_code", "wf_C56181AC34B64D7CA14D70EA3EC056E3");
        List<Map<String, Object>> results = EsUtil.findByPage("iov_index", "etl_workflow_errordata_log", 1, 2, client,query);
        //总记录数
        int count = EsUtil.count("iov_index", "etl_workflow_errordata_log",query, client);
        pageLoad.setTotal(count);
        pageLoad.setRows(results);
    }

    @Override
    public String save(DgWorkflowErrordataLog entity) throws DubboProviderException {
        // A new single-thread executor is created for each call.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            // Runs the processor in byDataBean mode for this record and its item.
            Future<?> oneRunFuture = executorService.submit(new ProcessorThread(entity.getItemId(), entity, "byDataBean"));
            // get() blocks until the processor finishes, so save is in effect synchronous, and a
            // failure inside the processor reaches the catch as an ExecutionException.
            log.info("oneRunFuture.get()=" + oneRunFuture.get());
            return "true";
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        } finally {
            // The executor is shut down on both the success and the failure path, so its thread
            // ends.
            executorService.shutdown();
        }
    }

    @Override
    public String createBatch(DgWorkflowErrordataLog errordataLog) throws DubboProviderException {
        try {
            // Builds an execution-log entry that marks the start of a run: the batch number is the
            // workflow run id, the status is "1" and the start date is now.
            RsExecutionLog rsExecutionLog = new RsExecutionLog();
            rsExecutionLog.setStartDate(new Date());
            rsExecutionLog.setBatchNum(errordataLog.getWorkflowRunId());
            rsExecutionLog.setStatus("1");
            rsExecutionLog.setWorkflowCode(errordataLog.getWorkflowCode());
            rsExecutionLog.setItemId(errordataLog.getItemId());
            // If this is backed by RsExecutionLogProviderImpl, that save also starts byBatch
            // processing when the item has a workflow.
            String result = rsExecutionLogProvider.save(rsExecutionLog);
            return result;
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}
