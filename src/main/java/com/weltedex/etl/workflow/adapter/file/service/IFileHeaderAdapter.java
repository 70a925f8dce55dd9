/*
 * Declares one header lookup for each of CSV, Excel, JSON and shapefile inputs, each taking a
 * string-to-string parameter map and returning the header as a string.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import java.util.Map;

public interface IFileHeaderAdapter {
	/*
	 * csv文件
	 */
	public String getCsvHeader (Map<String, String> map) throws Exception;
	/*
	 * excel文件
	 */
	public String getExcelHeader (Map<String, String> map) throws Exception;
	/*
	 * JSON文件
	 */
	public String getJSONHeader (Map<String, String> map) throws Exception;
	/*
	 * shape文件
	 */
	public String getShapefileHeader (Map<String, String> map) throws Exception;

}
