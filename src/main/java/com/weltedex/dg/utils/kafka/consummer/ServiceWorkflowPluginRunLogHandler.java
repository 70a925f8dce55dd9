/*
 * Parses a plugin run log message from JSON into a DgPluginRunLog and stores it by the db.type
 * setting. Stored as an index document of type dg_plugin_run_log, it is written under its own id,
 * generated when absent, with no lookup of earlier documents.
 */
package com.weltedex.dg.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorDataException;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgPluginRunLog;

/**
 * 插件运行日志处理器
 */
public class ServiceWorkflowPluginRunLogHandler extends MonitorMessageAbstractHandler {

    private IEtlWorkflowRunLogProvider etlWorkflowRunLogService = null;

    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            DgPluginRunLog dgPluginRunLog = JSON.parseObject(originMessage, DgPluginRunLog.class);

            String dbType = ConfigHelper.getValue("db.type");
            // Only the exact value index writes to the index; other values use the plugin run log
            // provider.
            if(dbType.equals("index")) {
                saveDoc(dgPluginRunLog, "dg_plugin_run_log");
            }else{
                DgConsumer.getDgPluginRunLogProvider().save(dgPluginRunLog);
            }
        } catch (Exception e) {
            // Both parse and save errors end up here wrapped in MonitorDataException.
            e.printStackTrace();
            throw new MonitorDataException("持久化plugin日志数据产生异常", e);
        }
    }


}
