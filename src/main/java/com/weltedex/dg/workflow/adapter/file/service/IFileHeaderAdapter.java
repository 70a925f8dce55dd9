/*
 * Contract for producing a header string for CSV, Excel, JSON or shapefile data from a map of
 * string settings.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import java.util.Map;

public interface IFileHeaderAdapter {

    String getCsvHeader(Map<String, String> map) throws Exception;

    String getExcelHeader(Map<String, String> map) throws Exception;

    String getJSONHeader(Map<String, String> map) throws Exception;

    String getShapefileHeader(Map<String, String> map) throws Exception;
}
