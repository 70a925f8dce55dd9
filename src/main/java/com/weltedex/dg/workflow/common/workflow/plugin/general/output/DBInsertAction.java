/*
 * Workflow plugin node that reads its settings from the "pluginPara" JSON as a DBInsertSet before
 * running. nodeRunBefore copies the plugin name and code onto the message and sets the inherited
 * input and output variable names. After the run, nodeRunAfter puts the message's plugin cache
 * name into the context map under "PluginCacheName", where anything later holding that same map
 * can read it.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DBInsertAction extends PluginActionHandler {

    private static final Logger log = LogManager.getLogger(DBInsertAction.class);
    private static final int DEFAULT_RANGE = 20000;

    /**
     * 程序运行过程传参
     */
    public Expression sql;
    /**
     * Public Expression fields are the form Activiti uses to inject field values declared on the
     * service task in the process definition.
     */
    public Expression pageArrayOutVar;
    public Expression pageSize;
    public String pluginName = "DBCount";

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        log.info("开始执行【nodeRunBefore】......");
        // Parse or lookup failures here are runtime exceptions and propagate out of the hook; they
        // are not wrapped in ActionException.
        DBInsertSet dbInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DBInsertSet.class);
        message.setPluginName(dbInsertSet.getPluginName());
        message.setPluginCode(dbInsertSet.getPluginCode());
        this.dataInVarStr = dbInsertSet.getInValue();
        this.dataOutVarStr = dbInsertSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        log.info("开始执行【nodeRunAfter】......");
        Map<String, Object> map = message.getResponseMap();
        Map<String, Object> contextMap = message.getContextMap();
        // The key is fixed, so a later put under "PluginCacheName" overwrites an earlier value in
        // the same context map.
        contextMap.put("PluginCacheName", message.getPluginCacheName());
    }
}
