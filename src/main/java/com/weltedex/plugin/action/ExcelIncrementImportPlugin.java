package com.weltedex.plugin.action;

import com.weltedex.plugin.utils.FileExcelUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin excel_increment_import: imports the Excel files (.xlsx, .xls) of the node's file source
 * that the node has not read before (see FileIncrementImport); the first row of the sheet
 * (setting sheetName, default the first) holds the column names.
 */
public class ExcelIncrementImportPlugin extends FileIncrementImport {

    public ExcelIncrementImportPlugin() {
    }

    @Override
    protected List<String> list(Map<String, String> source) throws Exception {
        return new FileExcelUtil().getListFiles(source);
    }

    @Override
    protected List<Map<String, Object>> read(Map<String, String> file) throws Exception {
        return new FileExcelUtil().getExcelRows(file);
    }
}
