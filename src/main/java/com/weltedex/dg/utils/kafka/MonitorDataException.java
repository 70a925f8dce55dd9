/*
 * Checked exception a handler throws for a bad message. Its constructor prints the stack trace of
 * a non-null cause.
 */
package com.weltedex.dg.utils.kafka;

/**
 * 数据接收异常
 */
public class MonitorDataException extends Exception {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1274964547940597978L;

	public MonitorDataException(final String msg, Throwable cause) {
		super(msg, cause);
		cause.printStackTrace();
	}
}
