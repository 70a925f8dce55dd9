/*
 * Declares an empty class with no fields or methods.
 */
package com.weltedex.resource.utils.kafka;

public class MonitorServiceBean {
}
