package com.weltedex.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the workflow-run logger of a class; one shared {@link LoggerAdapter} per class.
 */
public class LoggerAdapterFacory {

    private static final Map<Class<?>, LoggerAdapter> ADAPTERS = new ConcurrentHashMap<Class<?>, LoggerAdapter>();

    private LoggerAdapterFacory() {
    }

    public static LoggerAdapter getLoggerAdapter(Class<?> type) {
        return ADAPTERS.computeIfAbsent(type, LoggerAdapter::new);
    }
}
