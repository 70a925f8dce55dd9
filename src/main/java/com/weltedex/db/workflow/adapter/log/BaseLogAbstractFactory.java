/*
 * Abstract factory contract that builds a log object from a configuration map.
 */
package com.weltedex.db.workflow.adapter.log;

import java.util.Map;

public abstract class BaseLogAbstractFactory {

	public abstract Object getLog(Map<String, Object> configure) throws Exception;
}
