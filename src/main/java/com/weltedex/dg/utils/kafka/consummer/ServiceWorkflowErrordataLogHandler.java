/*
 * Parses an error-data log message from JSON into a DgWorkflowErrordataLog. It stores the result
 * either as an index document of type dg_workflow_errordata_log or through the remote provider, as
 * the db.type setting chooses.
 */
package com.weltedex.dg.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorDataException;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;

/**
 * DgWorkflowErrordataLog handler
 */
public class ServiceWorkflowErrordataLogHandler extends MonitorMessageAbstractHandler {

    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
        try {
            DgWorkflowErrordataLog errordataLog = JSON.parseObject(originMessage,DgWorkflowErrordataLog.class);
            String dbType = ConfigHelper.getValue("db.type");
            // Only the exact value index selects the index store; any other value goes to the
            // provider.
            if(dbType.equals("index")) {
                saveDoc(errordataLog, "dg_workflow_errordata_log");
            }else{
                DgConsumer.getDgWorkflowErrordataLogProvider().save(errordataLog);
            }
        } catch (Exception e) {
            // Parse and storage failures are both rethrown wrapped, so the caller sees a single
            // exception type.
            e.printStackTrace();
            throw new MonitorDataException("持久化DgWorkflowErrordataLog日志数据产生异常", e);
        }
    }

}
