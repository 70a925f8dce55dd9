/*
 * Copies the CSV increment plugin settings out of the "pluginPara" request entry before the node
 * runs, and turns the node's resulting file paths into a data package afterwards. nodeRunBefore
 * parses the settings and records the plugin name and code on the message and the in/out variable
 * names on the handler. nodeRunAfter parses "pluginPara" again, this time as a list of path
 * strings. It builds one record per path and stores the package as a process variable that
 * EXCELIncrementSelectRecordAction reads later in the same run.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.csv.CSVIncrementSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

public class CsvIncrementSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(CsvIncrementSelectAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

        CSVIncrementSet csvIncrementSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), CSVIncrementSet.class);
        message.setPluginName(csvIncrementSet.getPluginName());
        message.setPluginCode(csvIncrementSet.getPluginCode());
        this.dataInVarStr = csvIncrementSet.getInValue();
        this.dataOutVarStr = csvIncrementSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
        // By this point "pluginPara" must hold a JSON array of path strings rather than the
        // CSVIncrementSet object parsed in nodeRunBefore.
        List<String> listPath = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), List.class);
        List<String> listJson = new ArrayList<>();
        for (String path : listPath) {
            // Each path appends one entry to listJson. The two time arguments are read from the
            // clock separately, so they can differ by a millisecond.
            FileFilterUtil.putList(listJson, message.getWfCode(), message.getWfRunId(),
                    message.getActivitiNodeId(), message.getPluginName(), path, null,
                    null, new Date().getTime(), new Date().getTime());
        }
        DBDataPackage dbDataPackage = FileFilterUtil.getDBDataPackage(listJson);
        // The key is the workflow code plus a fixed suffix, for example "wf01" gives
        // "wf01_etl_file_increment".
        context.setVariable(message.getWfCode() + "_etl_file_increment", dbDataPackage);
    }
}
