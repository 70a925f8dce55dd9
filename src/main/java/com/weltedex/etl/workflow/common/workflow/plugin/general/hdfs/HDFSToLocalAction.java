/*
 * Supplies before-run and after-run hooks for a workflow node that do nothing, so neither the
 * message nor any inherited state changes here.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.hdfs;

import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import org.activiti.engine.delegate.DelegateExecution;

public class HDFSToLocalAction extends PluginActionHandler {
    /**
     * The request map is not read, so a missing pluginPara entry cannot fail here.
     */
    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}
