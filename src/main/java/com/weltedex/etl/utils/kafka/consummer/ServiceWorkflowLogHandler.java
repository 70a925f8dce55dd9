/*
 * Parses a JSON message into an EtlWorkflowRunLog and stores it. When db.type is "index" it goes
 * through saveDoc; otherwise the run-log provider from ETLConsumer saves it. Any failure,
 * including one from saveDoc, is rethrown wrapped in a new MonitorDataException.
 */
package com.weltedex.etl.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.etl.utils.kafka.MonitorDataException;

/**
 * 方法功能说明 ：持久化工作流日志数据
 *
 */
public class ServiceWorkflowLogHandler extends MonitorMessageAbstractHandler {
    
    @SuppressWarnings("unused")
    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    /**
     * 持久化工作流日志数据
     */
    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            EtlWorkflowRunLog workflowRunLog = JSON.parseObject(originMessage, EtlWorkflowRunLog.class);
            String dbType = ConfigHelper.getValue("db.type");
			// The etl_workflow_run_log document type makes saveDoc look up an earlier document
			// with the same workflow_run_code and write to its id.
			if(dbType.equals("index")) {
				//更新数据到index
				this.saveDoc(workflowRunLog, "etl_workflow_run_log");
			}else {
				ETLConsumer.getEtlWorkflowRunLogProvider().save(workflowRunLog);
			}
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化workflow日志数据产生异常", e);
        }
    }
}
