package com.weltedex.plugin.action;

import com.weltedex.plugin.utils.FileExcelUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin excel_select: the rows of a sheet (setting sheetName, default the first) of .xls/.xlsx files
 * (the first row names the columns), see FileRowsReader.
 */
public class ExcelSelectPlugin extends FileRowsReader {

    public ExcelSelectPlugin() {
    }

    @Override
    protected List<String> list(Map<String, String> source) throws Exception {
        return new FileExcelUtil().getListFiles(source);
    }

    @Override
    protected List<Map<String, Object>> read(Map<String, String> source) throws Exception {
        return new FileExcelUtil().getExcelRows(source);
    }
}
