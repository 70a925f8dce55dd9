/*
 * Parses a workflow run log message from JSON into a DgWorkflowRunLog and persists it by the
 * db.type setting. In the index store the document type dg_workflow_run_log makes saveDoc update
 * the existing document of the same workflow_run_code rather than add a duplicate.
 */
package com.weltedex.dg.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorDataException;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgWorkflowRunLog;

/**
 * 工作流运行日志处理器
 */
public class ServiceWorkflowLogHandler extends MonitorMessageAbstractHandler {

    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {

            DgWorkflowRunLog workflowRunLog = JSON.parseObject(originMessage, DgWorkflowRunLog.class);

            String dbType = ConfigHelper.getValue("db.type");
            // Any db.type other than index sends the log to the remote run log provider instead.
            if(dbType.equals("index")) {
                saveDoc(workflowRunLog, "dg_workflow_run_log");
            }else{
                DgConsumer.getDgWorkflowRunLogProvider().save(workflowRunLog);
            }
        } catch (Exception e) {
            // The original exception is kept as the cause of the wrapped one.
            e.printStackTrace();
            throw new MonitorDataException("持久化workflow日志数据产生异常", e);
        }
    }

}
