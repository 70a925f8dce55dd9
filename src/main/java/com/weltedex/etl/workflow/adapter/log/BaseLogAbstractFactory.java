/*
 * Declares the contract for factories that build a log-recording object from an options map.
 */
package com.weltedex.etl.workflow.adapter.log;

import java.util.Map;

public abstract class BaseLogAbstractFactory {

	/**
	 * 抽象工厂方法。创建日志记录对象
	 * @param options
	 */
	public abstract Object getLog(Map<String, Object> options)throws Exception;
}
