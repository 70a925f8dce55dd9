/*
 * Handles one workflow error-data log entry as a Runnable. It looks up the item, then the database
 * manager of the item's exception source. From these it builds a data-source map of address,
 * cluster, index and document type, and passes it to ErrorDataDeal.actionCall with a one-entry
 * list and the type. For type "byBatch", the execution log found by the entry's workflow run id
 * gets an end date of now. Its status becomes "2" when actionCall returns true, and "3" when it
 * returns false or anything throws.
 */
package com.weltedex.resource.thread;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.consumer.ResConsumer;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsExecutionLogProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsExecutionLog;
import com.weltedex.errorData.ErrorDataDeal;
import com.weltedex.errorData.ErrorDataDealParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorThread implements Runnable {
    protected Logger log = LoggerFactory.getLogger(ProcessorThread.class);
    private String itemId;
    private DgWorkflowErrordataLog workflowErrordataLog;
    private String type;
    /**
     * The three providers are fetched from the consumer factories when each instance is built, not
     * when run starts.
     */
    private IRsDgItemProvider itemProvider = ResConsumer.getResDgItemProvider();
    private IDatabaseManagerProvider databaseManagerProvider = DataBaseConsumer.getDatabaseManagerProvider();
    private IRsExecutionLogProvider executionLogProvider = ResConsumer.getRsExecutionLogProvider();
    /**
     * Set only after the whole try block succeeds; toString is the only way it is read.
     */
    private boolean completed = false;

    public ProcessorThread(String itemId, DgWorkflowErrordataLog workflowErrordataLog, String type) {
        this.itemId = itemId;
        this.workflowErrordataLog = workflowErrordataLog;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            RsDgItem rsDgItem = itemProvider.findById(itemId);

            // The item's exception source id selects the database manager, and its exception table
            // name becomes the document type.
            String excepSourceId = rsDgItem.getExcepSourceId();

            String docType = rsDgItem.getExcepTableName();

            DatabaseManager databaseManager = databaseManagerProvider.findById(excepSourceId);

            String ip = databaseManager.getIp();

            String port = databaseManager.getPort();

            String clusterName = databaseManager.getClusterName();

            String indexName = databaseManager.getDataBaseName();

            // The keys "ip", "port", "es_cluster", "es_index" and "es_doctype" are what
            // ErrorDataDealParameters receives as its data source.
            Map<String, String> datasourcemap = new HashMap<String, String>();

            datasourcemap.put("ip", ip);

            datasourcemap.put("port", port);

            datasourcemap.put("es_cluster", clusterName);

            datasourcemap.put("es_index", indexName);

            datasourcemap.put("es_doctype", docType);

            ErrorDataDealParameters parameters = new ErrorDataDealParameters();

            parameters.setDataSource(datasourcemap);

            List<DgWorkflowErrordataLog> workflowErrordataLogList = new ArrayList<DgWorkflowErrordataLog>();

            workflowErrordataLogList.add(workflowErrordataLog);

            parameters.setList(workflowErrordataLogList);

            parameters.setType(type);

            ErrorDataDeal errorDataDeal = new ErrorDataDeal();

            boolean result = errorDataDeal.actionCall(parameters);

            // Only "byBatch" runs touch the execution log; any other type just sets completed.
            if(result  && "byBatch".equals(type)){
                RsExecutionLog executionLog =  executionLogProvider.findByBatchId(workflowErrordataLog.getWorkflowRunId());
                executionLog.setStatus("2");
                executionLog.setEndDate(new Date());
                executionLogProvider.update(executionLog);
            }else if("byBatch".equals(type)){
                RsExecutionLog executionLog =  executionLogProvider.findByBatchId(workflowErrordataLog.getWorkflowRunId());
                executionLog.setStatus("3");
                executionLog.setEndDate(new Date());
                executionLogProvider.update(executionLog);
            }
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from lookup or processing also marks a batch log "3", unless the type
            // is not "byBatch".
            if ("byBatch".equals(type)){
                try {
                    RsExecutionLog executionLog =  executionLogProvider.findByBatchId(workflowErrordataLog.getWorkflowRunId());
                    executionLog.setStatus("3");
                    executionLog.setEndDate(new Date());
                    executionLogProvider.update(executionLog);
                } catch (DubboProviderException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        // Returns "true" or "false" depending on whether run finished without an exception.
        return completed + "";
    }
}
