/*
 * Excel output plugin node. Before running, it parses the "pluginPara" request entry as an
 * ExcelInsertSet and copies its plugin name and code onto the message. Its in and out values
 * become the inherited input and output variable names; nothing is done after the run.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.excel.ExcelInsertSet;

import org.activiti.engine.delegate.DelegateExecution;

public class ExcelInsertAction extends PluginActionHandler {
    private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(ExcelInsertAction.class);
    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        ExcelInsertSet excelInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ExcelInsertSet.class);
        message.setPluginName(excelInsertSet.getPluginName());
        message.setPluginCode(excelInsertSet.getPluginCode());
        this.dataInVarStr = excelInsertSet.getInValue();
        this.dataOutVarStr = excelInsertSet.getOutValue();
    }

    /**
     * Unlike the database and Elasticsearch insert nodes, no plugin cache name is placed into the
     * context map here.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}
