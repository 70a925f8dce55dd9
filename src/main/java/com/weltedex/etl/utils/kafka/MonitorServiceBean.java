/*
 * Declares no fields or methods; it carries no state or behavior.
 */
package com.weltedex.etl.utils.kafka;

public class MonitorServiceBean {

}
