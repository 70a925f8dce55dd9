/*
 * Prepares a workflow node before it runs by parsing the pluginPara JSON from the request map into
 * an ArcgisSet. It copies the plugin name and code onto the message and the in and out values into
 * inherited fields; the post-run hook is empty.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.arcgis;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.arcgis.ArcgisSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * arcgis插件
 */
public class ArcgisAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(ArcgisAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {
        // A missing pluginPara entry makes toString throw NullPointerException; fastjson binds
        // matching JSON fields into ArcgisSet.
        ArcgisSet arcgisSet = JSON.parseObject(message.getRequestMap()
                .get("pluginPara").toString(), ArcgisSet.class);
        message.setPluginName(arcgisSet.getPluginName());
        message.setPluginCode(arcgisSet.getPluginCode());
        // These fields are inherited from PluginActionHandler, so they hold this node's values
        // only after nodeRunBefore has run.
        dataInVarStr = arcgisSet.getInValue();
        dataOutVarStr = arcgisSet.getOutValue();
    }


    /**
     * Intentionally does nothing after the node runs.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message,
            DelegateExecution execution) throws ActionException {

    }

}
