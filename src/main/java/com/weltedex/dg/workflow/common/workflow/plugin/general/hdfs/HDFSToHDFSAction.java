/*
 * Parses the pluginPara text into a FileSet, writes its plugin name and code onto the message, and
 * stores its input and output values in inherited fields of this handler instance.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.hdfs;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * Parses the node's FileSet settings before the run; nothing is done after it.
 */
public class HDFSToHDFSAction extends PluginActionHandler {

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // Parsing comes first, so a missing entry (NullPointerException) or unparseable JSON
        // leaves both the message and the handler unchanged.
        FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        this.dataInVarStr = fileSet.getInValue();
        this.dataOutVarStr = fileSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}
