/*
 * Holds a single public static string constant, str.
 */
package com.weltedex.dg.utils.job;

public class JobTaskContants {

	/**
	 * 其他常规字符串
	 */
	public final static String str = "";
	
}
