package com.weltedex.dg.workflow.common.workflow.plugin.general.hdfs;

import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * Both hooks do nothing. Unlike the FTP actions, this node neither reads "pluginPara" nor sets the
 * in/out variable names.
 */
public class HDFSToHDFSAction extends PluginActionHandler {

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}
