package com.weltedex.common.utils;

import com.weltedex.db.utils.DBImportExUtil;

import java.sql.Connection;

/**
 * Table data import and export; hands on to com.weltedex.db.utils.DBImportExUtil.
 */
public class DataImExUtil {

    /** The whole table as CSV bytes: a header line of column names, then one line a row. */
    public static byte[] exportCsvData(Connection conn, String tableName) throws Exception {
        return DBImportExUtil.exportCsvData(conn, tableName);
    }
}
