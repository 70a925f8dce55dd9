/*
 * Static helpers build paging SQL, read JDBC table and column metadata, count rows and run
 * single-statement writes, while two instance methods count a source's rows either through an
 * index client or through a JDBC count query. Connections come from DSPool or DataSourceTool, and
 * the close helpers swallow errors so callers can release resources in finally blocks. The
 * column-listing methods call isPK once per column, opening a primary-key result set on the same
 * connection while the column result set is still open. The write helpers turn auto-commit off,
 * commit on success, roll back on SQLException and report the outcome as a boolean; the connection
 * stays in manual-commit mode after they return.
 */
package com.weltedex.db.utils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.tool.CodeTable;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.plugin.DataSourceTool;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库工具类
 *
 */
public class DBUtil {
	protected static Logger log = LoggerFactory.getLogger(DBUtil.class);

	/**
	 * 拼接分页sql
	 *
	 * @param sqlStr
	 *            原始sql
	 * @param type
	 *            数据库类型
	 * @param startRow
	 *            起始行
	 * @param pageSize
	 *            每页多少行
	 * @return sql
	 */
	public static String getPageSql(String sqlStr, String type, int startRow, int pageSize) {
		String sql = null;
		// Only the Oracle branch uses endRow; startRow 20 and pageSize 10 give 30.
		int endRow = startRow + pageSize;
		if (eq(type, CodeTable.DataSourceType.MySQL.getName())) {
			// MySQL takes an offset and a row count, so startRow 20 and pageSize 10 skip 20 rows
			// and return the next 10.
			sql = "select * from (" + sqlStr + ")as a "
					+ "limit  " + startRow + "," + pageSize + " ";
		} else if (eq(type, CodeTable.DataSourceType.Oracle.getName())) {
			// Oracle keeps rows with rownum in (startRow, endRow]. With startRow 20 and pageSize
			// 10, that is rows 21 to 30.
			sql = "select *  from (select a. * ,rownum iswaprn "
					+ "from (" + sqlStr + ") a where rownum<=" + endRow + ") "
					+ " where iswaprn>" + startRow + "";
		} else if (eq(type, CodeTable.DataSourceType.SQLServer.getName())) {
			// SQL Server 分页未实现，返回 null
		} else if (eq(type, CodeTable.DataSourceType.Presto.getName())) {
			// The raw query is appended to rather than wrapped, and offset is added only for a
			// positive start: startRow 0 gives "... limit 10", while startRow 20 gives "... offset
			// 20 limit 10".
			sql = sqlStr + (startRow > 0 ? " offset " + startRow : "") + " limit " + pageSize;
		} else {
			// An unknown type, or a null one (eq is false for null), returns the query unpaged.
			sql = sqlStr;
		}
		return sql;
	}

	/**
	 * 获取数据库的连接
	 *
	 * @param driveName
	 * @param url
	 * @param userName
	 * @param password
	 * @return Connection
	 */
	public static Connection getConn(String id, String driveName, String url, String userName, String password) {
		Connection con = null;
		try {
			// Any pool failure is logged with driver, url and user and turned into a null return,
			// so callers must check for null.
			con = DSPool.getConn(id, driveName, url, userName, password);
		} catch (Exception e) {
			log.error("get connection error,{" + "driveName:" + driveName + ",url:" + url + ",userName:" + userName + "}", e);
		}
		return con;
	}

	/**
	 * 关闭conn
	 *
	 * @param con
	 */
	public static void closeConn(Connection con) {
		// Close failures are ignored here, as they are in closeStmt and closeRs.
		try {
			if (con != null) {
				con.close();
			}

			con = null;
		} catch (Exception e) {

		}

	}

	/**
	 * 关闭stmt
	 *
	 * @param stmt
	 */
	public static void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
			stmt = null;
		} catch (Exception e) {

		}
	}

	/**
	 * 关闭ResultSet
	 *
	 * @param rs
	 */
	public static void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}

			rs = null;
		} catch (Exception e) {

		}
	}

	/**
	 * 判断字段是否是主键
	 *
	 * @param conn
	 * @param tableName
	 * @param columnName
	 * @return boolean
	 */
	public static boolean isPK(Connection conn, String catalog, String schema, String tableName, String columnName) {

		// The loop scans the table's primary-key columns and compares each case-sensitively with
		// columnName; no match or any error leaves false.
		boolean isPK = false;
		try {
			DatabaseMetaData metaData = conn.getMetaData();
			ResultSet rs = metaData.getPrimaryKeys(catalog, schema, tableName);
			try {
				while (rs.next()) {
					if (columnName.equals(rs.getString("column_name"))) {
						isPK = true;
						break;
					}
				}
			} catch (SQLException e) {
				log.error("query table structure error,{tableName:" + tableName + ",columnName:" + columnName + "}" + e.getMessage(), e);
			} finally {
				closeRs(rs);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return isPK;

	}

	public static List<String> getAllTableName(Connection conn, String catalog, String schema) {
		// On a metadata error the failure is logged and the names gathered so far, possibly none,
		// are returned.
		List<String> tables = new LinkedList<String>();
		DatabaseMetaData meta = null;
		try {
			meta = conn.getMetaData();
			// The "%" pattern matches every name, and a null type array leaves the table types
			// unfiltered.
			ResultSet rs = meta.getTables(catalog, schema, "%", (String[]) null);
			try {
				while (rs.next()) {
					tables.add(rs.getString("TABLE_NAME"));
				}
			} finally {
				closeRs(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			log.error("获取数据库中的所有表的表名", e);
		}
		return tables;
	}

	public static boolean exsitsTable(Connection conn, String tableName, String catalog, String schema) {
		boolean flag = false;
		DatabaseMetaData meta = null;
		try {
			meta = conn.getMetaData();
			// tableName is passed as a metadata pattern, so any matching row counts as the table
			// existing.
			ResultSet rs = meta.getTables(catalog, schema, tableName, (String[]) null);
			try {
				if (rs.next()) {
					flag = true;
					log.info(tableName + "已经存在");
				} else {
					log.info(tableName + "不存在");
				}
			} finally {
				closeRs(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			log.error("判断数据库表是否存在", e);
		}
		return flag;
	}

	/*
	 * jdbc 对数据库查找表结构
	 */

	public static List<Map<String, String>> findTableColumnList(Connection conn,
			String tableName, String schema, String catalog) {

		List<Map<String, String>> columnsList = Lists.newArrayList();
		// A blank table name or a null connection throws before any metadata query is made.
		if (StringUtils.isBlank(tableName))
			throw new NullPointerException("the table null is null.");
		if (conn == null) {
			throw new NullPointerException("get the connection is null");
		}
		try {
			DatabaseMetaData dmd = conn.getMetaData();
			if (dmd == null) {
				return columnsList;
			}
			ResultSet rs = dmd.getColumns(catalog, schema, tableName, "%");
			// This map records the column names already seen. When the metadata returns a name
			// again, for example from another table matching the pattern, only the first row is
			// kept.
			Map<String, String> columMap = new HashMap<String, String>();
			try {
				while (rs.next()) {
					Map<String, String> map = Maps.newHashMap();
					String typeName = rs.getString("TYPE_NAME");
					// Type parameters are stripped, so "varchar(32)" becomes "varchar"; a name
					// with only one of the parentheses is kept whole.
					if (typeName.contains("(") && typeName.contains(")")) {
						typeName = typeName.substring(0, typeName.indexOf("("));
					}
					int type = rs.getInt("DATA_TYPE");
					// 字段是否为空
					String isNull = rs.getString("NULLABLE");
					if (columMap.get(rs.getString("COLUMN_NAME")) != null) {
						continue;
					}
					map.put("COLUMN_NAME", rs.getString("COLUMN_NAME"));
					columMap.put(rs.getString("COLUMN_NAME"),
							rs.getString("COLUMN_NAME"));
					map.put("TYPE_NAME", typeName);
					map.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
					map.put("COLUMN_TYPE", type + "");
					map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
					// getInt turns an SQL NULL into 0, so a missing scale is stored as "0".
					map.put("DECIMAL_DIGITS", rs.getInt("DECIMAL_DIGITS") + "");
					map.put("isNull", isNull);
					// 是否为主键
					map.put("isPk",
							DBUtil.isPK(conn, catalog, schema, tableName,
									rs.getString("COLUMN_NAME")) ? "1" : "0");
					columnsList.add(map);
				}
			} catch (Exception e) {
				// An error during iteration keeps the rows gathered so far.
				e.printStackTrace();
			} finally {
				closeRs(rs);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return columnsList;
	}

	/**
	 * 获取数据库columns的属性
	 *
	 * @param conn
	 * @param tableName
	 * @return List
	 */
	@SuppressWarnings("null")
	public static List<Map<String, String>> findGPTableColumnList(
			Connection conn, String tableName) {
		ArrayList<Map<String, String>> columnsList = Lists
				.newArrayList();
		if (StringUtils.isBlank(tableName)) {
			throw new NullPointerException("the table null is null.");
		}
		if (conn == null) {
			throw new NullPointerException("get the connection is null");
		}
		try {
			DatabaseMetaData dbMeta = conn
					.getMetaData();
			if (dbMeta == null) {
				log.error("The DatabaseMetaData Object was null .");
				return columnsList;
			}
			// Catalog and schema are null and nothing is de-duplicated, so a name present in
			// several schemas yields the columns of all of them.
			ResultSet rs = dbMeta.getColumns(null, null, tableName, "%");
			try {
				while (rs.next()) {
					Map<String, String> map = Maps.newHashMap();
					String type = rs.getString("TYPE_NAME");
					String name = rs.getString("COLUMN_NAME");
					if (type.equals("UNKNOWN")) {
						// UNKNOWN types are looked up in the PostgreSQL catalog. A null result
						// makes the string calls below throw, and the catch logs it and returns
						// the columns gathered so far.
						type = getColumnType(tableName, name, conn);;
					}
					// 字段是否为空
					String isNull = rs.getString("NULLABLE");
					map.put("COLUMN_NAME", name);
					map.put("TYPE_NAME", type);
					map.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
					// COLUMN_SIZE is left out for any type whose name contains date or time, such
					// as "timestamp", so readers must allow the key to be absent.
					if (!type.toLowerCase().contains("date".toLowerCase()) && !type
							.toLowerCase().contains("time".toLowerCase())) {
						map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
					}
					map.put("isNull", isNull);
					// 是否为主键
					map.put("isPk",
							isPK(conn, null, null, tableName, rs.getString("COLUMN_NAME")) ? "1"
									: "0");
					columnsList.add(map);
				}
			} catch (Exception e) {
				log.error("query table structure error," + e.getMessage(), e);
			} finally {
				closeRs(rs);
			}
		} catch (SQLException e) {
			log.error("数据库连接失败！", e);
		}
		return columnsList;
	}
	
	public static String getColumnType(String table, String col, Connection con) throws SQLException {

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// The relation is matched by name only, so when the name exists in several schemas the
		// first row returned wins.
		String sql = "SELECT t.typname FROM pg_attribute a,pg_class c,pg_type t where a.attrelid=c.oid and t.oid=a.atttypid and c.relname=? and a.attname=?;";
		try {
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, table);
			pstmt.setString(2, col);
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				String typeName = rs.getString(1);
				
				return typeName;
			}
		
			// null means no attribute with that name was found on the relation.
			return null;
		
		} finally {
			// Close failures are ignored, while prepare or execute errors propagate to the caller.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					rs = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					pstmt = null;
				}
			}
		}
   
  }

	/**
	 * @param conn
	 *            连接
	 * @param sql
	 *            执行的sql
	 * @throws SQLException
	 */
	public static int getCount(Connection conn, String sql) throws SQLException {

		int count = 0;

		try {
			Statement stmt = conn.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(sql);
				try {
					if (rs.next()) {
						// The first column of the first row is read as a long and cast to int. A
						// failure or an empty result leaves 0, so 0 does not tell failure apart
						// from an empty count.
						count = (int) rs.getLong(1);
					}
				} catch (SQLException e) {
					log.error("Count data of db fail.{sql:" + sql + "}", e);
				} finally {
					closeRs(rs);
				}

			} catch (SQLException e) {
				log.error("Execute the count sql fail.{sql:" + sql + "}", e);

			} finally {
				closeStmt(stmt);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return count;
	}

	/**
	 * 判断是否相等
	 *
	 * @param source
	 * @param target
	 * @return
	 */
	protected static boolean eq(String source, String target) {
		// The comparison ignores case by uppercasing both sides, and null on either side gives
		// false.
		return source != null && target != null && source.toUpperCase().equals(target.toUpperCase());
	}

	/**
	 * @param conn
	 *            链接
	 * @param sql
	 *            插入数据的sql
	 * @param vals
	 *            插入的数据
	 * @return
	 */
	public static boolean insertData(Connection conn, String sql, Object[] vals) {
		boolean flag = false;
		PreparedStatement pstmt = null;
		try {
			// With auto-commit off, the commit or rollback below decides the fate of the single
			// statement.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);

			// Placeholders are 1-based, so vals[0] binds to the first "?". A null array throws
			// NullPointerException, which the SQLException handler does not catch.
			for (int i = 1; i <= vals.length; i++) {
				pstmt.setObject(i, vals[i - 1]);
			}

			pstmt.executeUpdate();
			conn.commit();
			flag = true;
		} catch (SQLException e) {
			rollbackQuietly(conn);
			log.error("insert data to db failure.{sql:" + sql + ",values:" + JSON.toJSONString(vals) + "}", e);
		} finally {
			closeStmt(pstmt);
		}
		return flag;
	}

	/**
	 * @param conn
	 *            链接
	 * @param sql
	 *            执行的sql
	 * @return
	 */
	public static boolean executeSql(Connection conn, String sql) {
		boolean flag = false;
		Statement stmt = null;
		try {
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			conn.commit();
			flag = true;
		} catch (SQLException e) {
			rollbackQuietly(conn);
			log.error("executeSql to db failure.{sql:" + sql + "}", e);
		} finally {
			closeStmt(stmt);
		}
		return flag;
	}

	/**
	 * A rollback failure is only logged, so the caller still gets false for the original error.
	 */
	private static void rollbackQuietly(Connection conn) {
		try {
			conn.rollback();
		} catch (SQLException e) {
			log.error("rollback failure", e);
		}
	}

	/**
	 * This key of the source map selects how getIncreCount counts rows.
	 */
	public static final String DATABASE_TYPE = "databaseType";

	public int getIncreCount(Map<String, String> dsmap) throws Exception {
		int increNum = 0;
		String type = dsmap.get(DATABASE_TYPE);
		// "0" selects the index count and every other value the JDBC count. A missing key throws
		// NullPointerException here.
		if (type.equalsIgnoreCase("0")) {
			increNum =  ESCount(dsmap);
		} else {
			increNum =  DBCount(dsmap);
		}
		return increNum;
	}

	/**
	 * 获取关系型数据的条数
	 *
	 * @param dsmap
	 * @return
	 * @throws SQLException
	 */
	private int DBCount(Map<String, String> dsmap) throws SQLException {
		int count = 0;
		String sql;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Connection conn = null;
		try {
			conn = DBUtil.getConnection(dsmap);
			// The table name comes from the "es_doctype" key, which ESCount also uses as the
			// document type. String.valueOf turns a missing key into "null" before quoting.
			sql = "select count(1) as count from " + quoteTableName(conn, String.valueOf(dsmap.get("es_doctype")));
			preparedStatement = conn.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			// count(1) returns one row; if more rows arrive, the last one wins.
			while (resultSet.next()) {
				count = resultSet.getInt("count");
			}
		} catch(Exception e){
			e.printStackTrace();
			// The exception is printed and rethrown, and finally still closes all three resources.
			throw e;
		}finally {
			close(resultSet, preparedStatement, conn);
		}
		return count;
	}

	/**
	 * The name is split on dots, with -1 keeping empty trailing parts, and each part is handled on
	 * its own. Plain identifiers pass unchanged; anything else is wrapped in the driver's quote
	 * string with inner quotes doubled. With the quote ", my-table becomes "my-table", a"b becomes
	 * "a""b", and the empty second part of "a." becomes "".
	 */
	private static String quoteTableName(Connection conn, String tableName) throws SQLException {
		String quote = conn.getMetaData().getIdentifierQuoteString();
		String[] parts = tableName.split("\\.", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (i > 0) {
				sb.append('.');
			}
			// A plain identifier starts with a letter or underscore, followed by letters, digits,
			// underscores or dollars.
			if (part.matches("[\\p{L}_][\\p{L}\\p{N}_$]*")) {
				sb.append(part);
				continue;
			}
			// A part that needs quoting on a driver with no quote string is rejected instead of
			// emitted raw.
			if (quote == null || quote.trim().isEmpty()) {
				throw new SQLException("invalid table name: " + tableName);
			}
			quote = quote.trim();
			// A part already wrapped in a single pair of quotes, with none inside, is kept as
			// given, so "x y" is not quoted twice.
			if (part.length() > 2 * quote.length() && part.startsWith(quote) && part.endsWith(quote)
					&& !part.substring(quote.length(), part.length() - quote.length()).contains(quote)) {
				sb.append(part);
			} else {
				sb.append(quote).append(part.replace(quote, quote + quote)).append(quote);
			}
		}
		return sb.toString();
	}



	/**
	 * 获取es 的条数
	 *
	 * @param dsmap
	 * @return
	 */
	private int ESCount(Map<String, String> dsmap) {
		int count = 0;
		CloudIndexClient client =null;
		try {
			client = EsUtil.getICloudIndexClient(dsmap);
			String indexName =dsmap.get("es_index");
			String docType = dsmap.get("es_doctype");
			// The match-all count for the es_index index and es_doctype type is narrowed from long
			// to int; any failure is printed and leaves 0.
			count = (int) client.countByQuery(indexName, docType, QueryBuilders.matchAllQuery());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 *
	 * @param map
	 * @return
	 */
	public static Connection getConnection(Map<String, String> map) {
		Connection conn = null;
		DataSourceTool dataSourceTool = DataSourceTool.init();
		try {
			conn =  dataSourceTool.getDataSource( map);
			// A null connection is turned into an exception that is caught right below, so the
			// caller still receives null after the stack trace is printed.
			if (conn == null) {
				throw new Exception("数据链接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Resources close in order: result set, statement, then connection. The first failure skips
	 * the remaining closes and is rethrown.
	 */
	public static void close(ResultSet resultSet, PreparedStatement preparedStatement, Connection conn) throws SQLException {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			if (preparedStatement != null) {
				preparedStatement.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}

	}


}
