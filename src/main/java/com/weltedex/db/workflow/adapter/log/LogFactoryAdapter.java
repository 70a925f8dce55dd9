/*
 * Concrete log factory whose getLog returns null for any configuration map.
 */
package com.weltedex.db.workflow.adapter.log;

import java.util.Map;

public class LogFactoryAdapter extends BaseLogAbstractFactory {

	@Override
	public Object getLog(Map<String, Object> configure) throws Exception {
		return null;
	}
}
