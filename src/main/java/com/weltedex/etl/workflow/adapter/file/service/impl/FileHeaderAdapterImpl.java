/*
 * Implements the header lookups for CSV, Excel, JSON and shapefile sources. Each of the four
 * methods returns null without reading its map.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.etl.workflow.adapter.file.service.IFileHeaderAdapter;

import java.util.Map;

public class FileHeaderAdapterImpl implements IFileHeaderAdapter {

	@Override
	public String getCsvHeader(Map<String, String> map) throws Exception {
		return null;
	}

	@Override
	public String getExcelHeader(Map<String, String> map) throws Exception {
		return null;
	}

	@Override
	public String getJSONHeader(Map<String, String> map) throws Exception {
		return null;
	}

	@Override
	public String getShapefileHeader(Map<String, String> map) throws Exception {
		return null;
	}

}
