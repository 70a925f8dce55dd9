/*
 * Before an Excel input node runs, parses the JSON under the request map key "pluginPara" into an
 * EXCELSet. It copies the set's plugin name and code onto the message and stores the set's input
 * and output variable names in the inherited dataInVarStr and dataOutVarStr fields. There is no
 * post-run step.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.excel.EXCELSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * Excel 输入插件
 *
 */
public class ExcelSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ExcelSelectAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {
        // A missing "pluginPara" entry makes the toString call throw a NullPointerException.
        EXCELSet excelSet = JSON
            .parseObject(message.getRequestMap().get("pluginPara").toString(), EXCELSet.class);
        message.setPluginName(excelSet.getPluginName());
        message.setPluginCode(excelSet.getPluginCode());
        dataInVarStr = excelSet.getInValue();
        dataOutVarStr = excelSet.getOutValue();
    }

    /**
     * Intentionally empty, so the node's results are left untouched.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {

    }

}
