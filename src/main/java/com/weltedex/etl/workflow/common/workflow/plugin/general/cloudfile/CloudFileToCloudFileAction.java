/*
 * Before the node runs, the JSON in the request map's pluginPara entry is read into a FileSet.
 * Plugin name and code go onto the message, and the in and out values go into fields inherited
 * from PluginActionHandler; the after-run hook is empty.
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

public class CloudFileToCloudFileAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(CloudFileToCloudFileAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {
        // A missing pluginPara entry throws NullPointerException at toString; unmatched JSON
        // fields are left unset.
        FileSet fileSet = JSON.parseObject(message.getRequestMap()
                .get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // The fields are inherited state, valid for this node only once nodeRunBefore has
        // completed.
        dataInVarStr = fileSet.getInValue();
        dataOutVarStr = fileSet.getOutValue();
    }


    /**
     * No work after the node runs.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

    }

}
