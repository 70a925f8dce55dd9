/*
 * Parses a JSON message into an EtlWorkflowRunLogDetail and stores it. When db.type is "index" it
 * goes through saveDoc under etl_workflow_run_log_detail; otherwise the detail provider from
 * ETLConsumer saves it. Any failure, including a parse error or one from saveDoc, is rethrown
 * wrapped in a new MonitorDataException.
 */
package com.weltedex.etl.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;
import com.weltedex.etl.utils.kafka.MonitorDataException;

/**
 * 方法功能说明 ：持久化ServiceWorkflowRunLogDetailHandler日志数据
 *
 */
public class ServiceWorkflowRunLogDetailHandler extends MonitorMessageAbstractHandler {
    
    @SuppressWarnings("unused")
    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    /**
     * 持久化detail日志数据
     */
    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            EtlWorkflowRunLogDetail workflowRunLogDetail = JSON.parseObject(originMessage, EtlWorkflowRunLogDetail.class);
            String dbType = ConfigHelper.getValue("db.type");
			// The detail type is written directly under the bean's id or a generated one, with no
			// lookup by run code.
			if(dbType.equals("index")) {
				//更新数据到index
				this.saveDoc(workflowRunLogDetail, "etl_workflow_run_log_detail");
			}else {
				ETLConsumer.getEtlWorkflowRunLogDetailProvider().save(workflowRunLogDetail);
			}
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化detail日志数据产生异常", e);
        }
    }
}
