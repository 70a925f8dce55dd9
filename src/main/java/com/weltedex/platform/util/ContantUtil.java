/*
 * Holds shared string constants: status codes "0" to "7" for the failure and success outcomes of
 * deploy, start, stop and uninstall, and property key names for untar, start, stop and uninstall
 * commands.
 */
package com.weltedex.platform.util;

/**
 * Each even code marks a failure and the next odd code the matching success; for example,
 * STOP_FAIL is "4" and STOP_SUCCESS is "5".
 */
public class ContantUtil {
	/**0：部署失败*/
	public static final String DEPLOY_FAIL = "0";
	/**1：部署成功*/
	public static final String DEPLOY_SUCCESS = "1";
	/**2：启动失败*/
	public static final String START_FAIL = "2";
	/**3：启动成功*/
	public static final String START_SUCCESS = "3";
	/**4：停止失败*/
	public static final String STOP_FAIL = "4";
	/**5：停止成功*/
	public static final String STOP_SUCCESS = "5";
	/**6：卸载失败*/
	public static final String UNINSTALL_FAIL = "6";
	/**7：卸载成功*/
	public static final String UNINSTALL_SUCCESS = "7";
	
	/**
	 * These values are key names, not command text.
	 */
	public static final String UNTARGZ = "untar.command";
	public static final String STARTAPPCOMMAND = "start.app.command";
	public static final String STOPAPPCOMMAND = "stop.app.command";
	public static final String UNINSTALLAPPRESOURCECOMMAND = "uninstall.app.resource.command";
	public static final String UNINSTALLAPPCOMMAND = "uninstall.app.command";
}
