/*
 * Parses a workflow run detail message from JSON into a DgWorkflowRunLogDetail and persists it by
 * the db.type setting. It goes either to the index as a dg_workflow_run_log_detail document keyed
 * by its id, generated when missing, or to the remote detail provider.
 */
package com.weltedex.dg.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorDataException;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgWorkflowRunLogDetail;

/**
 * 工作流日志详细处理器
 */
public class ServiceWorkflowRunLogDetailHandler extends MonitorMessageAbstractHandler {

    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {

            DgWorkflowRunLogDetail workflowRunLogDetail = JSON.parseObject(originMessage, DgWorkflowRunLogDetail.class);

            String dbType = ConfigHelper.getValue("db.type");
            // The value index picks the index store; any other value picks the provider.
            if(dbType.equals("index")) {
                saveDoc(workflowRunLogDetail, "dg_workflow_run_log_detail");
            }else{
                DgConsumer.getDgWorkflowRunLogDetailProvider().save(workflowRunLogDetail);
            }
        } catch (Exception e) {
            // A failure in parsing, in client creation or in saving is rethrown wrapped, keeping
            // the original as its cause.
            e.printStackTrace();
            throw new MonitorDataException("持久化detail日志数据产生异常", e);
        }
    }

}
