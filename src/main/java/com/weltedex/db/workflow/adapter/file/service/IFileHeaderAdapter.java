package com.weltedex.db.workflow.adapter.file.service;

import java.util.Map;

/**
 * @des 文件头信息接口
 *
 */

public interface IFileHeaderAdapter {
	/**
	 * 获取csv文件头信息
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	String getCsvHeader(Map<String, String> params) throws Exception;
	/**
	 * 获取excel文件头信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	String getExcelHeader(Map<String, String> params) throws Exception;
	/**
	 * 获取json文件头信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	String getJSONHeader(Map<String, String> params) throws Exception;
	/**
	 * 获取shapefile文件头信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	String getShapefileHeader(Map<String, String> params) throws Exception;
}
