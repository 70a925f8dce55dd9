/*
 * Default log factory whose getLog ignores its parameter map and always returns null, so callers
 * receive no log object from it.
 */
package com.weltedex.dg.workflow.adapter.log;

import java.util.Map;

/**
 * 日志抽象工厂
 * 用于不同厂家的日志具体类,
 * 有需要继承BaseLogAbstractFactory
 */
public class LogFactoryAdapter extends BaseLogAbstractFactory {

    @Override
    public Object getLog(Map<String,Object> parameter) throws Exception {
        return null;
    }
}
