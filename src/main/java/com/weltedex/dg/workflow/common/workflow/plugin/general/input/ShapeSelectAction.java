/*
 * Prepares a Shape file input node by parsing the JSON in the request map's "pluginPara" entry
 * into a ShapeSet. It then sets the message's plugin name and code from that set and records the
 * set's input and output variable names in the inherited dataInVarStr and dataOutVarStr fields.
 * Nothing happens afterwards.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.shapefile.ShapeSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * Shape 文件输入插件
 *
 */
public class ShapeSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
        .getLoggerAdapter(ShapeSelectAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {
        // toString runs on the map lookup, so an absent "pluginPara" key raises a
        // NullPointerException.
        ShapeSet shapeSet = JSON
            .parseObject(message.getRequestMap().get("pluginPara").toString(), ShapeSet.class);
        message.setPluginName(shapeSet.getPluginName());
        message.setPluginCode(shapeSet.getPluginCode());
        dataInVarStr = shapeSet.getInValue();
        dataOutVarStr = shapeSet.getOutValue();
    }

    /**
     * Empty, so after the run neither the message nor the process variables change.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {

    }

}
