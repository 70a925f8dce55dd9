/*
 * Implements the header contract with every method returning null whatever the map holds, so
 * callers receive no header for CSV, Excel, JSON or shapefile input and must handle null.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.dg.workflow.adapter.file.service.IFileHeaderAdapter;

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
