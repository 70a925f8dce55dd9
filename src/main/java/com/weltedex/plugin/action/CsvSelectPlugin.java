package com.weltedex.plugin.action;

import com.weltedex.plugin.utils.FileCSVUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin csv_select: the records of CSV files (the first record names the columns; settings
 * delimiter and encoding optional), see FileRowsReader.
 */
public class CsvSelectPlugin extends FileRowsReader {

    public CsvSelectPlugin() {
    }

    @Override
    protected List<String> list(Map<String, String> source) throws Exception {
        return new FileCSVUtil().getListFiles(source);
    }

    @Override
    protected List<Map<String, Object>> read(Map<String, String> source) throws Exception {
        return new FileCSVUtil().getCsvRows(source);
    }
}
