package com.weltedex.plugin.action;

import com.weltedex.plugin.utils.FileCSVUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin csv_increment_import: imports the CSV files (.csv) of the node's file source that
 * the node has not read before (see FileIncrementImport); the first record of a file holds the
 * column names.
 */
public class CsvIncrementImportPlugin extends FileIncrementImport {

    public CsvIncrementImportPlugin() {
    }

    @Override
    protected List<String> list(Map<String, String> source) throws Exception {
        return new FileCSVUtil().getListFiles(source);
    }

    @Override
    protected List<Map<String, Object>> read(Map<String, String> file) throws Exception {
        return new FileCSVUtil().getCsvRows(file);
    }
}
