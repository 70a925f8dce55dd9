/*
 * Checked error a handler throws for a bad message; the constructor prints the cause's trace, so a
 * null cause throws.
 */
package com.weltedex.etl.utils.kafka;

/**
 * 数据监控异常
 */
public class MonitorDataException extends Exception {

    private static final long serialVersionUID = 1274964547940597978L;

    public MonitorDataException(String msg, Throwable cause) {
        super(msg, cause);
        cause.printStackTrace();
    }
}
