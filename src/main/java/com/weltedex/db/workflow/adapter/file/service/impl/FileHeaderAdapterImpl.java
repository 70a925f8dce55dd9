package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.db.workflow.adapter.file.service.IFileHeaderAdapter;

import java.util.Map;

/**
* @Name: FileHeaderAdapterImpl
* @Description: 提取各种文件类型的头部属性
*/
public class FileHeaderAdapterImpl implements IFileHeaderAdapter {
	
	/**
	*@description 提取CSV文件的列属性(提取文件对应的列名称)
	*@param map 键值对
	*@return String 
	*/
	@Override
	public String getCsvHeader(Map<String, String> map) throws Exception {
		// Returns null for any map, as do the JSON, Excel and Shapefile methods below, so callers
		// must handle a null header.
		return null;
	}
	
	/**
	*@description 提取JSON文件的各个属性项
	*@param map 键值对
	*@return String 
	*/
	@Override
	public String getJSONHeader(Map<String, String> map) throws Exception {
		return null;
	}
	
	/**
	*@description 提取Excel文件的各个顺讯(提取Excel文件的列项(表头))
	*@param map 键值对
	*@return String 
	*/
	@Override
	public String getExcelHeader(Map<String, String> map) throws Exception {
		return null;
	}
	
	/**
	*@description 提取Shapefile文件的各个属性项
	*@param map 键值对
	*@return String 
	*/
	@Override
	public String getShapefileHeader(Map<String, String> map) throws Exception {
		return null;
	}

}
