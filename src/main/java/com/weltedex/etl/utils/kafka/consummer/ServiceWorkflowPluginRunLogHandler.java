/*
 * Parses a JSON message into an EtlPluginRunLog and stores it. When db.type is "index" it goes
 * through saveDoc; otherwise the plugin-run-log provider from ETLConsumer saves it. Any failure,
 * including one from saveDoc, is rethrown wrapped in a new MonitorDataException.
 */
package com.weltedex.etl.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.etl.utils.kafka.MonitorDataException;

/**
 * 持久化Plugin步骤日志
 *
 */
public class ServiceWorkflowPluginRunLogHandler extends MonitorMessageAbstractHandler {
    
    @SuppressWarnings("unused")
    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    /**
     * 持久化plugin日志数据
     */
    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            EtlPluginRunLog etlPluginRunLog = JSON.parseObject(originMessage, EtlPluginRunLog.class);
            String dbType = ConfigHelper.getValue("db.type");
			// etl_plugin_run_log is not the run-log type, so saveDoc writes it directly under the
			// bean's id or a generated one.
			if(dbType.equals("index")) {
				//更新数据到index
				this.saveDoc(etlPluginRunLog, "etl_plugin_run_log");
			}else {
				ETLConsumer.getEtlPluginRunLogProvider().save(etlPluginRunLog);
			}
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化plugin日志数据产生异常", e);
        }
    }
}
