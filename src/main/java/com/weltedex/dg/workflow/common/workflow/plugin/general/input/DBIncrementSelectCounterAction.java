/*
 * Persists increment counters gathered by earlier incremental-query nodes. Before this node runs,
 * it reads the list stored in "<wfCode>_increment_counter", saves each record through the
 * incrementer provider and marks the response with status "1".
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.entity.dg.DgIncrementer;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 增量查询计数插件
 * */
public class DBIncrementSelectCounterAction extends PluginActionHandler {

	private static LoggerAdapter log = LoggerAdapterFacory
			.getLoggerAdapter(DBSelectAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message,
			DelegateExecution context) throws ActionException,
			DubboProviderException {
		// Unchecked cast. The variable holds a List<DgIncrementer> when an incremental-select
		// plugin set it, and is null when no earlier node did.
		List<DgIncrementer> dgIncrementerList = (List<DgIncrementer>) context
				.getVariable(message.getWfCode() + "_increment_counter");
		//保存增量计数
		updateIncrementCounter(dgIncrementerList);
		Map resolveMap = message.getResponseMap();
		// Status is set only after the save loop, so a provider exception thrown while saving
		// leaves it unset.
		resolveMap.put("status", "1");
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message,
			DelegateExecution context) throws ActionException {

	}

	/**
	 * A null list saves nothing; otherwise each record is saved in list order, one provider call
	 * per record.
	 */
	public boolean updateIncrementCounter(List<DgIncrementer> dgIncrementerList)
			throws DubboProviderException {
		boolean flag = false;
		if (dgIncrementerList != null) {
			for (DgIncrementer dgIncrementer : dgIncrementerList) {
				DgConsumer.getDgIncrementerProvider().save(dgIncrementer);
			}
		}
		return flag;
	}
}
