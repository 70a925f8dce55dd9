/*
 * Configures a workflow node from its JSON plugin parameter. The parsed FileSet supplies the
 * plugin name and code for the message, and the input and output variable strings for the
 * inherited handler fields; the after-run hook is left empty.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.linuxremote;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * Linux 远程到云文件插件
 *
 */
public class LinuxRemoteToCloudFileAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(LinuxRemoteToCloudFileAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {
        // fastjson maps the "pluginPara" text onto a FileSet; the key must be present, because
        // calling toString on a missing value throws NullPointerException.
        FileSet fileSet = JSON
            .parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // The in and out strings are stored on the handler, not on the message.
        dataInVarStr = fileSet.getInValue();
        dataOutVarStr = fileSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {

    }

}
