package com.weltedex.etl.workflow.common.workflow.plugin.general.localfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * etl workflow node of the file plugin code LocalToLocal: reads its FileSet settings and names the
 * plugin (ported from the dg node of the same name onto the etl PluginActionHandler).
 */
public class LocalToLocalAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(LocalToLocalAction.class);
    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // Parses the "pluginPara" request entry as a FileSet. If that entry is missing, toString
        // throws NullPointerException before anything is set.
        FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // The input and output variable names are kept on this handler instance and replace those
        // of any earlier call.
        this.dataInVarStr = fileSet.getInValue();
        this.dataOutVarStr = fileSet.getOutValue();
    }

    /**
     * Nothing is done after the node runs.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }

}
