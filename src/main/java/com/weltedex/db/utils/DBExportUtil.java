/*
 * Streams one table's rows from a search index scroll, an Ignite cache SQL query or a JDBC query
 * into a PipedOutputStream as newline-separated JSON arrays. The first array is the header of
 * column names and each following array holds one record's values in that order. Every export
 * method closes the output stream in finally, which ends the read loop of streamToFile on the
 * connected PipedInputStream. The writer and that reader need separate threads, since a full pipe
 * blocks the writer until bytes are read. The JDBC overloads open a connection, build a column
 * list and hand both to exportCsvStreamForDB, which also closes the connection.
 */
package com.weltedex.db.utils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.weltedex.common.tool.DataConvert;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DateUtil;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ScrollResult;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.binary.BinaryObject;
import org.apache.ignite.cache.query.QueryCursor;
import org.apache.ignite.cache.query.SqlFieldsQuery;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * @Description: DB数据导出
 */
public class DBExportUtil {

    private static final Logger log = LogManager.getLogger(DBExportUtil.class);
    /**
     * Rows per page, passed both to the index scroll and to the Ignite SqlFieldsQuery.
     */
    private static final int PAGE_SIZE = 5000;
    /**
     * Passed unchanged as the timeout argument of scrollResult.
     */
    private static final int TIME_OUT = 10800000;
    private static final String SEPARATOR = "      ";

    /**
     * 从ES 导出表数据到csv文件
     * csv 格式
     * ["CAR_SERIES","TYPE_ID","YEAR_PRODUCTION","MONTH_PRODUCTION","CHASSIS_ID","DATA1","DATA2","DATA3","DATA4","DATA5","DATA6","DATA7","DATA8","_index","_type","_id"]
     * ["TCA213","DEV_1545000753_0","2017","2",null,17,17,null,null,"22311","22497","22536","22562","1545020352893",null,"AWcW3am1IpWP__r7BDhk"]
     * ["TCA213","DEV_1545000753_0","2017","2",null,18,19,null,null,"22312","22496","22536","22563","1545020352895",null,"AWcW3am1IpWP__r7BDho"]
     *
     * @param indexClient
     * @param dbName
     * @param tableName
     * @param properties
     * @param outputStream
     * @throws Exception
     */
    public static void exportCsvStreamForES(ICloudIndexClient indexClient, String dbName, String tableName, Map<String, Object> properties, PipedOutputStream outputStream) throws Exception {
        // The column order is the iteration order of properties, so a LinkedHashMap such as the
        // one from toMapObject gives a stable header.
        try {
            //表顶部
            int i = 1;
            List<String> tableTop = new ArrayList<>();
            // Keys are also joined with commas so each page can split them back into the same
            // column order as the header.
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> data : properties.entrySet()) {
                tableTop.add(data.getKey());
                builder.append(data.getKey());
                // Adds a comma after every key but the last, so {A, B, C} becomes "A,B,C".
                if (i < properties.size()) {
                    builder.append(",");
                }
                i++;
            }
            outputStream.write(JSON.toJSONString(tableTop).getBytes());
            outputStream.write("\n".getBytes());

            int count = 0;
            // The null argument is passed in the query position, and the scroll is read page by
            // page.
            ScrollResult scrollResult = indexClient.scrollResult(dbName, tableName, null, PAGE_SIZE, TIME_OUT);
            List<Map<String, Object>> resultDatas = null;
            // The loop ends when next() returns null or an empty page.
            while (null != (resultDatas = scrollResult.next())) {
                if (resultDatas.size() <= 0) {
                    break;
                }
                String[] columns = builder.toString().split(",");
                for (Map<String, Object> resultData : resultDatas) {
                    List<Object> list = new ArrayList<>(columns.length);
                    for (String column : columns) {
                        // A key missing from a document yields null, so properties {A, B} and a
                        // record {A:1} give the row [1,null].
                        Object value = resultData.get(column);
                        list.add(value);
                    }
                    // JSON encoding quotes strings and escapes commas and newlines inside values,
                    // so each record stays on one line.
                    outputStream.write((JSON.toJSONString(list) + "\n").getBytes());
                    count++;
                    if (log.isDebugEnabled()) {
                        log.debug("成功导出第" + (count) + "条数据");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("分布式索引数据导出失败！", e);
            throw e;
        } finally {
            // Closing the writer side is what lets the reader see end of stream; it happens on
            // success and on failure.
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * 从Memery 导出表数据到csv文件
     * [\"_KEY\",\"ID\",\"ISONE\",\"COL1\",\"COL2\",\"COL3\",\"COL4\",\"COL5\",\"COL6\",\"COL7\",\"COL8\"]
     * [13,\"a, \\n\" ,1,null,1,2,3,4,5,6,7]
     *
     * @param ignite
     * @param dbName
     * @param tableName
     * @param fields
     * @param outputStream
     * @throws Exception
     */
    public static void exportCsvStreamForIgDB(Ignite ignite, String dbName, String tableName, Map<String, String> fields, PipedOutputStream outputStream) throws Exception {
        // Each key is appended with a trailing comma and also kept as a header entry.
        StringBuilder fieldJoin = new StringBuilder();
        List<String> fieldJoinTop = new ArrayList<String>();
        for (Map.Entry<String, String> data : fields.entrySet()) {
            fieldJoin.append(data.getKey() + ",");
            fieldJoinTop.add(data.getKey());
        }
        // Drops the last comma, so keys ID and COL1 give "ID,COL1,", which becomes "ID,COL1".
        String column = StringUtils.substringBeforeLast(fieldJoin.toString(), ",");
        try {
            //表顶部
            outputStream.write(JSON.toJSONString(fieldJoinTop).getBytes());
            outputStream.write("\n".getBytes());

            // The cache is looked up by dbName, and the query selects the field keys from
            // tableName in the same order as the header.
            try (IgniteCache<String, BinaryObject> cache = ignite.cache(dbName).withKeepBinary();
                 QueryCursor<List<?>> cursor = cache
                        .query(new SqlFieldsQuery("select  " + column + "  from " + tableName).setPageSize(PAGE_SIZE))) {
                Iterator<List<?>> lt = cursor.iterator();
                int m = 1;
                while (lt.hasNext()) {
                    // Each cursor row already holds values in select order; they are copied into a
                    // new list and written as one JSON line.
                    List<Object> values = (List<Object>) lt.next();
                    List<Object> list = new ArrayList<>(values.size());
                    for (Object value : values) {
                        list.add(value);
                    }
                    outputStream.write((JSON.toJSONString(list) + "\n").getBytes());
                    if (log.isDebugEnabled()) {
                        log.debug("成功导出第" + (m) + "条数据");
                    }
                    m++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("内存数据导出失败！", e);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * 从DB 导出表数据到csv文件
     *
     * @param tableName
     * @param columnList
     * @param conn
     * @param outputStream
     * @param sm
     * @throws Exception
     */
    public static void exportCsvStreamForDB(String tableName, List<Map<String, String>> columnList, Connection conn, PipedOutputStream outputStream, DatabaseManager sm) throws Exception {
        try {
            StringBuilder buffer = new StringBuilder();
            List<String> headerColumns = new ArrayList<String>();
            StringBuilder columnJoin = new StringBuilder();
            buffer.append(" SELECT ");
            for (int i = 1; i <= columnList.size(); i++) {
                Map<String, String> column = columnList.get(i - 1);
                String columnName = column.get("COLUMN_NAME");
                // Type names are upper-cased, so "blob" and "Blob" are matched by the check below.
                String columnType = column.get("TYPE_NAME").toUpperCase();
                // BLOB, LONG and CLOB columns are left out of both the SELECT and the header,
                // keeping the two aligned.
                if ("BLOB".equals(columnType) || "LONG".equals(columnType) || "CLOB".equals(columnType)) {
                    continue;
                }
                // When sm.getType() is "6", each name is upper-cased and wrapped in double quotes
                // in the SELECT, while the header keeps the name as given.
                if ("6".equals(sm.getType())) {
                    columnJoin.append("\"");
                    columnJoin.append(columnName.toUpperCase());
                    columnJoin.append("\"");
                    headerColumns.add(columnName);
                } else {
                    columnJoin.append(columnName);
                    headerColumns.add(columnName);
                }
                columnJoin.append(",");
            }
            // Removes the trailing comma, so columns ID and NAME give "ID,NAME".
            if (columnJoin.length() > 0) {
                columnJoin.deleteCharAt(columnJoin.length() - 1);
            }
            buffer.append(columnJoin).append(" FROM ").append(tableName);
            //表顶部
            outputStream.write(JSON.toJSONString(headerColumns).getBytes());
            outputStream.write("\n".getBytes());

            //获取数据
            try (PreparedStatement ps = conn.prepareStatement(buffer.toString()); ResultSet rs = ps.executeQuery()) {
                ps.setFetchSize(1000);
                ResultSetMetaData metaData = rs.getMetaData();
                // The split is used only for its length, which equals the number of selected
                // columns and so the result set's column count.
                String[] columns = columnJoin.toString().split(",");
                //每行数据
                int m = 1;
                while (rs.next()) {

                    List<String> list = new ArrayList<>(columns.length);
                    for (int i = 0; i < columns.length; i++) {
                        int index = i + 1;
                        // A SQL NULL stays the empty string here, so nulls come out as "" rather
                        // than JSON null.
                        String value = "";
                        String type = metaData.getColumnTypeName(index);
                        if (rs.getObject(index) != null) {
                            if ("VARBINARY".equals(type) || "TIMESTAMP".equals(type) || "DATETIME".equals(type) || "DATE".equals(type)) {
                                if ("VARBINARY".equals(type)) {
                                    value = DataConvert.bytesToHexString(rs.getBytes(index));
                                    // VARBINARY bytes become a hex string, and any comma in it is
                                    // replaced by the literal text x0001.
                                    value = value.replace(",", "x0001");
                                }
                                if ("TIMESTAMP".equals(type) || "DATETIME".equals(type) || "DATE".equals(type)) {
                                    // TIMESTAMP, DATETIME and DATE values are turned into epoch
                                    // milliseconds and formatted by DateUtil.longToDate.
                                    value = DateUtil.longToDate(rs.getTimestamp(index).getTime());
                                }
                            } else {
                                value = rs.getObject(index).toString();
                            }
                        }
                        // For driver type UNKNOWN, square and curly brackets become parentheses,
                        // so "[1,2]" is written as "(1,2)".
                        if (type.equalsIgnoreCase("UNKNOWN")) {
                            if (value != null) {
                                value = value.toString().replace("[", "(").replace("{", "(").replace("]", ")").replace("}", ")");
                            }
                        }
                        list.add(value);
                    }
                    outputStream.write((JSON.toJSONString(list) + "\n").getBytes());
                    if (log.isDebugEnabled()) {
                        log.debug("成功导出第" + (m) + "条数据");
                    }
                    m++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("DB数据导出失败！", e);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            // The connection passed in is closed here, so callers must not reuse it after this
            // returns.
            DSUtils.closeConn(conn);
        }
    }

    /**
     * 将流文件输出保存到硬盘
     *
     * @param inputStream
     * @param file
     */
    public static void streamToFile(PipedInputStream inputStream, File file) {
        // Copies the pipe in chunks of up to 1024 bytes.
        byte[] bytes = new byte[1024];
        try (OutputStream outputStream = new FileOutputStream(file)) {
            int n;
            // read returns -1 only after the writer closes its end, so this loop runs until an
            // export method finishes.
            while ((n = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, n);
            }
        } catch (IOException e) {
            // An IOException is printed and not rethrown, so the caller gets no signal and the
            // file keeps whatever was written before it.
            e.printStackTrace();
        }
    }

    /**
     * 导出一个表数据到文件
     *
     * @param sm
     * @param tableName
     * @param outputStream
     */
    public static void exportDataToCsvStream(DatabaseManager sm, String tableName, PipedOutputStream outputStream) throws Exception {
        Connection conn = null;
        try {
            List<Map<String, String>> columnList = new ArrayList<Map<String, String>>();
            // The stored password is decrypted with CryptUtil before the driver connection is
            // opened.
            conn = DSUtils.getConn(sm.getDriverClass(), sm.getUrl(), sm.getUserName(), CryptUtil.desDecryptData("Base64", sm.getPassWord()));
            // Column metadata is read from the live connection; each map must carry COLUMN_NAME
            // and TYPE_NAME, as exportCsvStreamForDB reads them.
            columnList = DSUtils.findTableColumnList(conn, tableName);
            exportCsvStreamForDB(tableName, columnList, conn, outputStream, sm);
        } catch (Exception e) {
            log.error("Export data to csv file failure.", e);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            DSUtils.closeConn(conn);
        }
    }

    /**
     * 导出一个表数据到文件
     *
     * @param sm
     * @param tableName
     * @param metaDataRdbmsInfoList
     * @param outputStream
     */
    public static void exportDataToCsvStream(DatabaseManager sm, String tableName, List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList, PipedOutputStream outputStream) throws Exception {
        Connection conn = null;
        try {
            List<Map<String, String>> columnList = new ArrayList<Map<String, String>>();
            conn = DSUtils.getConn(sm.getDriverClass(), sm.getUrl(), sm.getUserName(), CryptUtil.desDecryptData("Base64", sm.getPassWord()));
            // Unlike the other overload, columns come from the supplied metadata list rather than
            // from a driver query.
            columnList = getTableColumnList(metaDataRdbmsInfoList);
            exportCsvStreamForDB(tableName, columnList, conn, outputStream, sm);
        } catch (Exception e) {
            log.error("Export data to csv file failure.", e);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            DSUtils.closeConn(conn);
        }
    }

    /**
     * 获取表列信息集合
     *
     * @param metaDataRdbmsInfoList
     * @return
     * @throws Exception
     */
    @SuppressWarnings("resource")
    public static List<Map<String, String>> getTableColumnList(List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList) throws Exception {
        List<Map<String, String>> columnsList = Lists.newArrayList();
        // An empty list is logged and returns an empty result, while a null list throws
        // NullPointerException at this size call.
        if (metaDataRdbmsInfoList.size() == 0) {
            log.error("The DatabaseMetaData Object was null .");
            return columnsList;
        }
        for (int i = 0; i < metaDataRdbmsInfoList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("COLUMN_NAME", metaDataRdbmsInfoList.get(i).getFieldName());
            map.put("TYPE_NAME", metaDataRdbmsInfoList.get(i).getFieldType());
            // Concatenating with "" turns a null getIsNull() into the text "null".
            String isNull = metaDataRdbmsInfoList.get(i).getIsNull() + "";
            // A null getIsNull() maps to "1" and any other value to "0", so "N" gives "0".
            map.put("isNull", isNull != null && isNull.equals("null") ? "1" : "0");
            columnsList.add(map);
        }
        return columnsList;
    }

    /**
     * f非堆栈数据转map
     *
     * @param metaDataRdbmsInfoList
     * @return
     */
    public static Map<String, String> toMap(List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList) {
        // Builds a field-to-type map of the shape taken as fields by exportCsvStreamForIgDB.
        // LinkedHashMap keeps list order, and a repeated field name keeps its first position but
        // takes the last type.
        Map<String, String> data = new LinkedHashMap<String, String>();
        for (DatabaseMetaDataRdbmsInfo rdms : metaDataRdbmsInfoList) {
            data.put(rdms.getFieldName(), rdms.getFieldType());
        }
        return data;
    }

    /**
     * ES数据转map
     *
     * @param metaDataRdbmsInfoList
     * @return
     */
    public static Map<String, Object> toMapObject(List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList) {
        // Same mapping with Object values, the shape taken as properties by exportCsvStreamForES,
        // whose header order comes from this map.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (DatabaseMetaDataRdbmsInfo rdms : metaDataRdbmsInfoList) {
            data.put(rdms.getFieldName(), rdms.getFieldType());
        }
        return data;
    }
}
