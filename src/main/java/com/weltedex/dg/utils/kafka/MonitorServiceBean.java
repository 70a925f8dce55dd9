/*
 * An empty class with no fields or methods.
 */
package com.weltedex.dg.utils.kafka;

public class MonitorServiceBean {
	
}
