/*
 * Concrete log factory whose getLog ignores the options and always returns null, so callers
 * receive no log object.
 */
package com.weltedex.etl.workflow.adapter.log;

import java.util.Map;

/*
 * 日志工厂适配器
 */
public class LogFactoryAdapter extends BaseLogAbstractFactory {

	@Override
	public Object getLog(Map<String, Object> options) throws Exception {
		return null;
	}

}
