/*
 * Saves the increment records staged by an earlier increment select node. nodeRunBefore reads the
 * list from "<wfCode>_increment_counter" and hands each record to the ETL incrementer provider. It
 * then sets the response status to "1"; nodeRunAfter does nothing.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlIncrementer;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

public class DBIncrementSelectCounterAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {
        // The variable is absent when no increment select node ran first; the list is then null,
        // nothing is saved, and the status is still set.
        List<EtlIncrementer> etlIncrementerList=(List<EtlIncrementer>)context.getVariable(message.getWfCode()+"_increment_counter");
        updateIncrementCounter(etlIncrementerList);
        message.getResponseMap().put("status", "1");
    }


    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

    }
    public boolean updateIncrementCounter(List<EtlIncrementer> etlIncrementerList) throws DubboProviderException{
        boolean flag=false;
        if(etlIncrementerList!=null){
            for (EtlIncrementer etlIncrementer : etlIncrementerList) {
                // One provider call per record, in list order.
                ETLConsumer.getEtlIncrementerProvider().save(etlIncrementer);
            }
        }
        return flag;
    }

}
