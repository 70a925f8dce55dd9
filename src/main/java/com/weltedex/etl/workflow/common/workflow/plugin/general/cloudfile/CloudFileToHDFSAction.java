/*
 * Reads the pluginPara JSON from the request map into a FileSet before the node executes. The
 * plugin name and code are set on the message, and the in and out values are written to fields
 * inherited from PluginActionHandler; the post-run hook has no body.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.cloudfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

public class CloudFileToHDFSAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(CloudFileToHDFSAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

        // Fails with NullPointerException if the request map has no pluginPara entry.
        FileSet fileSet = JSON.parseObject(message.getRequestMap()
                .get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // These inherited fields reflect this node's configuration only once this pre-run hook has
        // finished.
        dataInVarStr = fileSet.getInValue();
        dataOutVarStr = fileSet.getOutValue();
    }


    /**
     * Nothing to do after the node runs.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

    }

}
