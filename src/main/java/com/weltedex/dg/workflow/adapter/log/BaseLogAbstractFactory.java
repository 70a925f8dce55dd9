/*
 * Abstract base for log factories: getLog turns a parameter map into a log object.
 */
package com.weltedex.dg.workflow.adapter.log;

import java.util.Map;

/**
 * 日志抽象工厂
 */
public abstract class BaseLogAbstractFactory {
       public abstract Object getLog(Map<String,Object> parameter) throws Exception;

}
