/*
 * Parses a JSON message into an EtlWorkflowErrordataLog and stores it. The db.type setting chooses
 * the target: the index via saveDoc, or the errordata-log provider from ETLConsumer. Any failure,
 * including a parse error or a MonitorDataException from saveDoc, is rethrown wrapped in a new
 * MonitorDataException.
 */
package com.weltedex.etl.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlWorkflowErrordataLog;
import com.weltedex.etl.utils.kafka.MonitorDataException;

/**
 * 持久化 EtlWorkflowErrordataLog 日志数据
 *
 */
public class ServiceWorkflowErrordataLogHandler extends MonitorMessageAbstractHandler {
    
    
    /**
     * 持久化 EtlWorkflowErrordataLog 日志数据
     */
    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            EtlWorkflowErrordataLog workflowErrordataLog = JSON.parseObject(originMessage, EtlWorkflowErrordataLog.class);
            String dbType = ConfigHelper.getValue("db.type");
			// Only the exact value "index" selects the index path; any other value goes to the
			// provider.
			if(dbType.equals("index")) {
				//更新数据到index
				this.saveDoc(workflowErrordataLog, "etl_workflow_errordata_log");
			}else {
				ETLConsumer.getEtlWorkflowErrordataLogProvider().save(workflowErrordataLog);
			}
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化EtlWorkflowErrordataLog日志数据产生异常", e);
        }
    }


}
