/*
 * Checked exception that a MonitorMessageHandler throws when it cannot process a message.
 */
package com.weltedex.resource.utils.kafka;

/**
 * 自定义异常
 * Class Name: MonitorDataException
 */
public class MonitorDataException extends Exception{
	private static final long serialVersionUID = 1274964547940597978L;
	
		public MonitorDataException(String msg, Throwable cause){
		super(msg, cause);
		// cause must be non-null.
		cause.printStackTrace();
	
	}
}
