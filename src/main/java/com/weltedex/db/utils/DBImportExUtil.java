/*
 * Copies table rows between a JDBC connection and comma-separated UTF-8 text in both directions.
 * On import, the first line is a header whose names are matched against the table's column
 * metadata; from that a parameterised INSERT is built, and each later line is converted by column
 * type and sent through insertData. On export, a SELECT is built over a column list and run by
 * getAllRecord; createCSVFile then writes the header and rows into a temporary file and renames
 * it, and exportCsvData reads that file back as bytes and deletes it. Both directions check the
 * table name through checkTableName before SQL text is built from it. Commas inside values travel
 * as the marker "x0001".
 */
package com.weltedex.db.utils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.tool.DataConvert;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DateUtil;
import com.weltedex.common.utils.FileUtil;
import com.weltedex.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * db数据导入导出工具类
 */
public class DBImportExUtil {
	/**
	 * Shared by every static method; imports log each inserted row at debug level and each failed
	 * row at error level with its SQL and values.
	 */
	private static final Logger log = LogManager
			.getLogger(DBImportExUtil.class);

	/********************************* 导入 ***************************************/

	/**
	 * 导入csv数据.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 要导入的表名.
	 * @param in csv文件流.
	 * @return 导入成功或失败.
	 */
	public static boolean importCsvData(Connection conn, String tableName,
			InputStream in) {
		// 导入结果.
		boolean flag = false;
		// 是否存在操作成功过的记录.
		boolean exec_flag = false;
		// 查询表中字段信息.
		List<Map<String, String>> fieldList = DSUtils.findTableColumnList(conn,
				tableName);
		// 导入字段列信息.
		List<Map<String, String>> columnList = Lists
				.newArrayList();
		// Any exception that escapes this block is logged here and turns into a false result, so
		// callers never see it. The stream is not closed here; the File and byte[] overloads close
		// it.
		try {
			// An unknown table name throws here, before the name is concatenated into the INSERT
			// text.
			checkTableName(conn, tableName);
			String sql = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			String line;
			// Zero means the header has not been read yet. After that, tag counts successful rows
			// from 1 for the debug log; failed rows do not advance it.
			int tag = 0;
			while ((line = reader.readLine()) != null) {
				// 逗号分隔
				String[] strs = line.split(",");
				// 解析第一行列数据.
				if (tag == 0) {
					// 获取表字段信息.
					columnList = getInsertFieldList(strs, fieldList);
					// 获取insertSql.
					sql = getInsertSql(tableName, columnList);
					tag++;
				} else {
					// Sized to the matched columns and paired with them by position, so the header
					// should name only columns the table has. Slots left unset are bound as SQL
					// NULL.
					Object[] objects = new Object[columnList.size()];
					// Per-row try: a row that fails to convert or insert is logged and skipped,
					// and the loop goes on to the next line.
					try {
					for (int i = 0; i < strs.length; i++) {
						Map<String, String> column = columnList.get(i);
						String type = column.get("TYPE_NAME"); // 字段类型
						String value = strs[i]; // 字段值
						// Blank fields keep a null slot, which mirrors export writing SQL NULL as
						// an empty field.
						if (StringUtils.isBlank(value)) {
							continue;
						}
						// Export writes every comma inside a binary or text value as "x0001", and this
						// puts the commas back before the value is read.
						value = value.replace("x0001", ",");
						if ("BIGINT".equals(type)) { // 长整型格式
							// Non-numeric text throws NumberFormatException, which the per-row
							// catch turns into a skipped row.
							objects[i] = Long.valueOf(value);
						} else if ("BIT".equals(type) || "INT".equals(type)) { // 一般格式
							objects[i] = new Integer(value);
						} else if ("VARBINARY".equals(type)) { // 二进制格式
							// Reverses the hex encoding that createCSVFile applies to VARBINARY
							// columns.
							objects[i] = DataConvert.hexStringToByte(value);
						} else if ("TIMESTAMP".equals(type)
								|| "TIMESTAMP".equals(type) || "DATETIME".equals(type)
								|| "DATE".equals(type)) { // 时间戳.
							// The text is parsed by DateUtil.strToDateTime, and any exception from
							// parsing or getTime skips the row.
							Date date = DateUtil.strToDateTime(value);
							Timestamp sqlDate = new Timestamp(date.getTime());
							objects[i] = sqlDate;
						} else { // 默认字符串格式.
							objects[i] = value;
						}
					}
					// 调用sql进行导入.
						insertData(conn, sql, objects);
						// Remembers that at least one row went in; the result is true even if
						// other rows failed.
						if (!exec_flag) {
							// 有一条执行成功则设置为 true.
							exec_flag = true;
						}
						log.debug("成功导入第" + tag + "条数据");
						tag++;
					} catch (Exception e) {
						log.error("insert data to db failure.{sql:" + sql + ",values:"
								+ JSON.toJSONString(objects) + "}");
						// Outside auto-commit, insertData's rollback has undone the earlier rows too.
						if (e instanceof SQLException && !conn.getAutoCommit()) {
							throw e;
						}
					}
				}
			}
			// True only if the whole stream was read and at least one row was inserted, so a
			// header-only file returns false.
			flag = exec_flag;
		} catch (Exception e) {
			log.error("Sql split join fail.", e);
		}
		return flag;
	}

	/**
	 * 基于csv格式的文件进行数据导入.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 表名.
	 * @param file csv格式的文件.
	 *
	 * @return 导入成功或失败.
	 * @throws FileNotFoundException 文件未找到异常.
	 */
	public static boolean importCsvData(Connection conn, String tableName,
			File file) throws FileNotFoundException {
		InputStream in = null;
		// Every failure, including one inside the stream-based import, is reported as a
		// FileNotFoundException with a fixed message; the original is only logged.
		try {
			in = new FileInputStream(file);
			return importCsvData(conn, tableName, in);

		} catch (Exception e) {
			log.error(e);
			// The finally block below still closes the stream opened above.
			throw new FileNotFoundException("没有找到文件!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 基于csv格式的字节码来进行数据导入.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 表名.
	 * @param data csv格式的字节码数组.
	 *
	 * @return 导入成功或失败.
	 * @throws Exception 导入异常.
	 */
	public static boolean importCsvData(Connection conn, String tableName,
			byte[] data) throws Exception {
		InputStream in = null;
		try {
			in = new DataInputStream(DataConvert.byteTOInputStream(data));
			return importCsvData(conn, tableName, in);
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 插入sql数据.
	 *
	 * @param conn 数据库连接.
	 * @param sql 要插入的sql语句,eg. insert to * values (?,?,?,?)
	 * @param vals 插入的参数,和sql中占位符取异曲同工的目的.
	 * @return 是否成功或失败.
	 * @throws SQLException 插入失败抛出错误.
	 */
	public static boolean insertData(Connection conn, String sql, Object[] vals)
			throws SQLException {
		boolean flag = false;
		try {
			// A new statement is prepared for each row, and the finally block closes it even when
			// executeUpdate fails.
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				// JDBC parameters are 1-based, so vals[i - 1] fills placeholder i; vals must have
				// one entry per placeholder.
				for (int i = 1; i <= vals.length; i++) {
					ps.setObject(i, vals[i - 1]);
				}
				ps.executeUpdate();
			} finally {
				ps.close();
			}
			// Only reached on success, so the method either returns true or throws.
			flag = true;
		} catch (SQLException e) {
			try {
				// In auto-commit mode JDBC rollback itself throws, so there the caller receives
				// the "rollback failed" SQLException with the insert error as its cause.
				conn.rollback();
			} catch (SQLException se) {
				log.error("数据回滚失败:" + e.getMessage());
				throw new SQLException("数据回滚失败!", e);
			}
			throw e;
		}
		return flag;
	}

	/**
	 * 校验表名是否为数据库中存在的表.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 表名.
	 * @throws SQLException 表不存在时抛出.
	 */
	private static void checkTableName(Connection conn, String tableName)
			throws SQLException {
		if (tableName != null) {
			// Lists all tables and compares case-insensitively with the bare name, schema.name or
			// catalog.name; for example "sales.orders" matches a row with schema "sales" and name
			// "orders".
			ResultSet rs = conn.getMetaData().getTables(null, null, "%", null);
			try {
				while (rs.next()) {
					String name = rs.getString("TABLE_NAME");
					String schema = rs.getString("TABLE_SCHEM");
					String catalog = rs.getString("TABLE_CAT");
					if (tableName.equalsIgnoreCase(name)
							|| (schema != null && tableName.equalsIgnoreCase(schema + "." + name))
							|| (catalog != null && tableName.equalsIgnoreCase(catalog + "." + name))) {
						return;
					}
				}
			} finally {
				rs.close();
			}
		}
		// Reached both for a null name and when no table matched.
		throw new SQLException("Unknown table: " + tableName);
	}

	/**
	 * 获取导入字段列的信息.
	 *
	 * @param strs 第一行列数组数据.
	 * @param fieldList 全量数据库表字段信息.
	 *
	 * @return 返回需要插入操作的字段信息.
	 */
	private static List<Map<String, String>> getInsertFieldList(String[] strs,
			List<Map<String, String>> fieldList) {
		List<Map<String, String>> columnList = Lists
				.newArrayList();
		// Keeps header order, takes the first field whose COLUMN_NAME equals the name exactly
		// (case-sensitive), drops names with no match, and adds a repeated header name twice.
		for (String column : strs) {
			for (Map<String, String> field : fieldList) {
				String fieldName = field.get("COLUMN_NAME");
				if (StringUtils.equals(column, fieldName)) {
					columnList.add(field);
					break;
				}
			}
		}
		return columnList;
	}

	/**
	 * 获取sql插入语句.
	 *
	 * @param tableName 表名.
	 * @param columnList 字段名称.
	 * @return 返回sql insert 语句字符串.
	 */
	private static String getInsertSql(String tableName,
			List<Map<String, String>> columnList) {
		// For the columns a and b this yields roughly " insert INTO t ( a , b ) VALUES ( ? , ? ) "
		// with extra spaces; the number of placeholders always equals columnList size.
		StringBuffer insertSql = new StringBuffer();
		StringBuffer columnStr = new StringBuffer();
		StringBuffer valueStr = new StringBuffer();
		insertSql.append(" insert INTO ");
		insertSql.append(tableName);
		insertSql.append(" ( ");
		for (int i = 0; i < columnList.size(); i++) {
			String columnName = columnList.get(i).get("COLUMN_NAME");
			columnStr.append(" ").append(columnName).append(" ");
			valueStr.append("  ?  ");
			if (i < columnList.size() - 1) {
				columnStr.append(" , ");
				valueStr.append(" ,  ");
			}
		}
		insertSql.append(columnStr.toString());
		insertSql.append(" ) ");
		insertSql.append(" VALUES ").append(" ( ");
		insertSql.append(valueStr.toString());
		insertSql.append(" ) ");
		return insertSql.toString();
	}

	/********************************* 导出 ***************************************/

	/**
	 * 导出表全量csv数据.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 要导出的表名.
	 * @return 返回导出数据文件的字节码.
	 */
	public static byte[] exportCsvData(Connection conn, String tableName)
			throws Exception {
		// The file is written under the fixed directory "/temCsvDir" and deleted after reading;
		// null is returned when createCSVFile fails.
		String temDir = "/temCsvDir";
		File file = exportCsvDataToLocal(conn, tableName, temDir);
		byte[] bytes = null;
		if (file != null) {
			bytes = DataConvert.fileToBytes(file);
			FileUtil.deleteFile(temDir, file.getName()); // 写完数据，删除临时文件
		}
		return bytes;
	}

	/**
	 * 导出表部分字段csv数据.
	 *
	 * @param tableName 表名.
	 * @param columnList 列名.
	 * @param conn sql连接.
	 * @return 返回csv文件对应的字节码.
	 */
	public static byte[] exportCsvData(String tableName,
			List<Map<String, String>> columnList, Connection conn) throws Exception {
		String temDir = "/temCsvDir";
		File file = exportCsvDataToLocal(temDir, tableName, columnList, conn);
		byte[] bytes = null;
		if (file != null) {
			bytes = DataConvert.fileToBytes(file);
			FileUtil.deleteFile(temDir, file.getName()); // 写完数据，删除临时文件
		}
		return bytes;
	}

	/**
	 * 导出指定表的数据到本地.
	 *
	 * @param conn 数据库连接.
	 * @param tableName 要导出的表名.
	 * @param localDir 本地目录.
	 *
	 * @throws Exception 异常.
	 */
	public static File exportCsvDataToLocal(Connection conn, String tableName,
			String localDir) throws Exception {
		// Checked first because tableName and the column names are concatenated into the SELECT.
		checkTableName(conn, tableName);
		// 获取所有列
		List<Map<String, String>> columnList = DSUtils
				.findTableColumnList(conn, tableName);

		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT ");
		// Maps each 1-based SELECT position to its column name. createCSVFile uses these keys as
		// ResultSet indexes, so their order must match the select list.
		LinkedHashMap<Integer, String> header = Maps
				.newLinkedHashMap();
		for (int i = 1; i <= columnList.size(); i++) {
			Map<String, String> column = columnList.get(i - 1);
			String columnName = column.get("COLUMN_NAME");
			header.put(i, columnName);
			buffer.append(" " + columnName + " ");
			// Adds a comma after every column except the last.
			if (i - 1 < columnList.size() - 1) {
				buffer.append(" , ");
			}
		}
		buffer.append(" FROM ").append(tableName).append(" ");
		ResultSet rs = getAllRecord(conn, buffer.toString());
		String fileName = tableName;
		try {
			return createCSVFile(rs, header, localDir, fileName);
		} finally {
			// Closing the statement also closes the result set, even if writing fails; the
			// connection stays open for the caller.
			rs.getStatement().close();
		}

	}

	/**
	 * 导出指定表的部分字段数据到本地.
	 *
	 * @param localDir 本地目录.
	 * @param tableName 表名.
	 * @param columnList 字段列表.
	 * @param conn 数据库连接.
	 */
	public static File exportCsvDataToLocal(String localDir, String tableName,
			List<Map<String, String>> columnList, Connection conn) throws Exception {
		checkTableName(conn, tableName);
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT ");
		LinkedHashMap<Integer, String> header = Maps
				.newLinkedHashMap();
		// Same flow as the full-table export, but over a caller-supplied list whose maps must
		// carry COLUMN_NAME.
		for (int i = 1; i <= columnList.size(); i++) {
			Map<String, String> column = columnList.get(i - 1);
			String columnName = column.get("COLUMN_NAME");
			header.put(i, columnName);
			buffer.append(" " + columnName + " ");
			if (i - 1 < columnList.size() - 1) {
				buffer.append(" , ");
			}
		}
		buffer.append(" FROM ").append(tableName).append(" ");
		ResultSet rs = getAllRecord(conn, buffer.toString());
		String fileName = tableName;
		try {
			return createCSVFile(rs, header, localDir, fileName);
		} finally {
			rs.getStatement().close();
		}
	}

	/**
	 * 将数据库查询结果集导出成csv格式.
	 *
	 * @param rs 数据库返回的结果集.
	 * @param fields 字段name.
	 * @param outPutPath 输出的文件路径.
	 * @param fileName 文件名称.
	 */
	public static File createCSVFile(ResultSet rs,
			LinkedHashMap<Integer, String> fields, String outPutPath,
			String fileName) {
		boolean flag = true;
		File csvFile = null;
		BufferedWriter out = null;
		try {
			//  创建文件夹
			File file = new File(outPutPath);
			// mkdir creates only the last directory level, so its parent must already exist.
			if(!file.exists()){
				file.mkdir();
			}
			// 定义文件名格式并创建
			csvFile = File.createTempFile(fileName, ".csv.0.352", new File(
					outPutPath));
			log.info("Create temp csv file:" + outPutPath + "/" + fileName);
			// UTF-8使正确读取分隔符","
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(csvFile), "UTF-8"), 1024);
			Iterator<?> propertyIterator;
			// 写入文件头部
			propertyIterator = fields.entrySet().iterator();
			while (propertyIterator.hasNext()) {
				Map.Entry<?, ?> propertyEntry = (Map.Entry<?, ?>) propertyIterator
						.next();
				out.write("" + (String) propertyEntry.getValue() != null ? (String) propertyEntry
						.getValue() : "");
				if (propertyIterator.hasNext()) {
					out.write(",");
				}
			}
			out.newLine();
			// 写入文件内容
			ResultSetMetaData metaData = rs.getMetaData();
			// m only numbers the rows for the debug log.
			int m = 1;
			while (rs.next()) {
				// Keyed by the position as a string ("1", "2", ...), which is the key
				// BeanUtils.getProperty reads back below.
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= fields.size(); i++) {
					String value = ""; // 字段值
					// The type comes from the result set metadata, not from the table metadata
					// that import uses.
					String type = metaData.getColumnTypeName(i); // 字段类型
					// SQL NULL stays an empty string.
					if (rs.getObject(i) != null) {
						if ("VARBINARY".equals(type)) { // 二进制格式
							value = DataConvert.bytesToHexString(rs
									.getBytes(i));
							value = value.replace(",", "x0001");
						} else if ("TIMESTAMP".equals(type) || "DATETIME".equals(type)
								|| "DATE".equals(type)) { // 时间戳.
							// Temporal values are formatted from epoch milliseconds by
							// DateUtil.longToDate.
							value = DateUtil.longToDate(rs.getTimestamp(i).getTime());
						} else {
							// BIT,INT,BIGINT 默认转化.
							value = rs.getObject(i).toString().replace(",", "x0001");
						}
					}
					row.put(i + "", value);
				}

				propertyIterator = fields.entrySet().iterator();
				while (propertyIterator.hasNext()) {
					Map.Entry<?, ?> propertyEntry = (Map.Entry<?, ?>) propertyIterator
							.next();
					out.write(BeanUtils.getProperty(row, propertyEntry.getKey()
							+ ""));
					if (propertyIterator.hasNext()) {
						out.write(",");
					}
				}
				out.newLine();
				log.debug("成功导出第" + m + "条数据");
				m++;
			}
			out.flush();
		} catch (Exception e) {
			// Marks failure, so no rename happens and the partial temp file is deleted below.
			flag = false;
			e.printStackTrace();
			//  转换过程中出错
			log.error("数据导出，生成csv失败！", e);

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					log.error("文件流关闭失败！", e);
				}
			}
		}
		File csvFinalFile = null;
		if (flag) {
			// The suffix is removed from the temp path, so "orders12345.csv.0.352" becomes
			// "orders12345.csv".
			csvFinalFile = new File(csvFile.getPath().replace(".0.352", ""));
			csvFile.renameTo(csvFinalFile);
		}
		// 删除临时文件.
		if (csvFile != null) {
			FileUtil.deleteFile(csvFile.getParent(), csvFile.getName());
		}
		return csvFinalFile;
	}

	/**
	 * <p>
	 * 根据指定的sql集合数据进行查询.
	 * </p>
	 *
	 * @param conn
	 *            数据库连接.
	 *
	 * @param sql
	 *            要搜索的sql语句.
	 *
	 * @return 返回数据集合.
	 *
	 * @throws Exception
	 *             异常.
	 */
	public static ResultSet getAllRecord(Connection conn, String sql)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			// Asks the driver to fetch 1000 rows at a time. The statement stays open, and the
			// caller closes it through rs.getStatement().
			ps.setFetchSize(1000);
			rs = ps.executeQuery();
		} catch (Exception e) {
			log.error("获取数据失败", e);
			throw new Exception(e.getMessage(), e);
		}
		return rs;
	}

}
