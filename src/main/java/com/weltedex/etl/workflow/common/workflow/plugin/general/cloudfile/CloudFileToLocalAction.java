package com.weltedex.etl.workflow.common.workflow.plugin.general.cloudfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 云盘插件
 */

public class CloudFileToLocalAction extends PluginActionHandler {

    /**
     * The pluginPara entry of the request map is parsed as JSON into a FileSet, whose plugin name
     * and code are placed on the message and whose in and out values go into inherited
     * PluginActionHandler fields. The after-run hook does nothing.
     */
    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(CloudFileToLocalAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

        // toString on an absent pluginPara entry throws NullPointerException.
        FileSet fileSet = JSON.parseObject(message.getRequestMap()
                .get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // The inherited fields carry this node's values only after this hook has set them.
        dataInVarStr = fileSet.getInValue();
        dataOutVarStr = fileSet.getOutValue();
    }


    /**
     * No post-run handling.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

    }

}
