/*
 * Serves one relational data source, described by the DatabaseManager held in the base class, for
 * the cloud-db client contract: creating a table, listing tables not yet registered, reading
 * column definitions, paging rows with an optional LIKE search, running chart queries, importing a
 * CSV file, counting records and building a field-type mapping. The database methods each open
 * their own connection through DSPool, using the stored password after CryptUtil decrypts it, and
 * close it in a finally block, so no connection or statement outlives a call. Behaviour branches
 * on the manager's type code: 00000000, 00000001 and 00000002 each get their own schema choice,
 * search clause or paging SQL, and other types fall back to DSUtils.getPageSql.
 */
package com.weltedex.db.utils.clouddbclient;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.db.utils.DBUtil;
import com.weltedex.db.utils.DSPool;
import com.weltedex.db.utils.TypeMappingReader;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteData;
import com.weltedex.entity.dv.ExecuteResult;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.phoenix.schema.PTableType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RdbAndHBaseClient extends AbstractCloudDBClient
{

	private Logger log = LoggerFactory.getLogger(RdbAndHBaseClient.class);

	public RdbAndHBaseClient(DatabaseManager storageManager)
	{
		super(storageManager);
	}

	/**
	 * 创建表
	 *
	 * @param metadataInfoList
	 * @return
	 */
	@Override
	public boolean createMetadata(DatabaseMetaData metadata, List<DatabaseMetaDataRdbmsInfo> metadataInfoList)
			throws Exception
	{
		// Stays false unless actionSql runs and reports success.
		boolean flag = false;
		Connection conn = null;
		try
		{
			List<String> sqlList = Lists.newArrayList();
			String tn = metadata.getTableName();
			String type = storageManager.getType();
			// Only RDB types get a connection and a CREATE statement; for other types sqlList
			// stays empty and actionSql is called with a null connection.
			if (DataTypeUtil.isRdbType(type))
			{
				conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(),
						storageManager.getUrl(),
						storageManager.getUserName(),
						CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
				// DSPool can hand back null instead of throwing, so a missing connection is turned
				// into an exception whose message carries the manager serialised by fastjson.
				if (null == conn)
				{
					throw new RuntimeException(
							"Failed to connect to db," + "{dataSource : " + JSON.toJSONString(storageManager) + "}",
							new NullPointerException());
				}
				// Lookup scope for the existence check: type 00000001 uses the upper-cased user
				// name as schema, type 00000000 an empty catalog with the database name as schema,
				// and any other type leaves both null.
				String catalog = null;
				String schema = null;
				if ("00000001".equals(storageManager.getType()))
				{
					schema = storageManager.getUserName().toUpperCase();
				}
				else if ("00000000".equals(storageManager.getType()))
				{
					catalog = "";
					schema = storageManager.getDataBaseName();
				}

				// An existing table is refused, not dropped or altered.
				boolean isExt = DBUtil.exsitsTable(conn, tn, catalog, schema);
				if (isExt)
				{
					throw new RuntimeException(" table existed.");
				}
				String sqlStr = getCreateSql(metadataInfoList, metadata);
				sqlList.add(sqlStr);
			}
			flag = this.actionSql(conn, sqlList);
		}
		catch (Exception e)
		{
			// Both refusals above and any SQL error reach the caller as a RuntimeException keeping
			// the original message; the connection is still closed in finally.
			throw new RuntimeException(e.getMessage(), e);
		}
		finally
		{
			DSUtils.closeConn(conn);
		}
		return flag;
	}

	/**
	 * Get all tables of the data source that are not yet registered.
	 */
	@Override
	public List<String> getTables(List<DatabaseMetaDataAssociate> associates)
	{
		List<String> list = Lists.newArrayList();
		Connection connection = null;
		try
		{
			connection = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(),
					storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
			// A failed connection yields an empty list rather than an exception.
			if (connection == null)
			{
				log.error("获取数据源失败!");
				return list;
			}

			// Views and tables are fetched in two separate passes, each with a one-element type
			// filter, so the result lists views first and then tables.
			List<String[]> tableTypesList = Arrays
					.asList(new String[][] { { PTableType.VIEW.toString() }, { PTableType.TABLE.toString() } });

			java.sql.DatabaseMetaData dbmd = connection.getMetaData();
			boolean isOracle = false;
			boolean isSqlServer = false;
			// The type-string checks pick the schema and name pattern below and turn on the
			// recycle-bin filter.
			if (DataTypeUtil.getTypeStr(storageManager.getType()).equalsIgnoreCase("oracle"))
			{
				isOracle = true;
			}

			if (DataTypeUtil.getTypeStr(storageManager.getType()).equalsIgnoreCase("sqlserver"))
			{
				isSqlServer = true;
			}

			for (String[] tableTypes : tableTypesList)
			{
				ResultSet rs = null;
				if (isSqlServer)
				{
					// The sqlserver type reads schema dbo with a null name pattern; every other
					// type reads schema public for Greenplum types or the upper-cased user name
					// otherwise, with name pattern %.
					rs = dbmd.getTables(connection.getCatalog(), "dbo", null, tableTypes);
				}
				else
				{
					rs = dbmd.getTables(connection.getCatalog(), DataTypeUtil.isGreenplum(storageManager.getType()) ? "public"
							: storageManager.getUserName().toUpperCase(), "%", tableTypes);
				}

				try
				{
				while (rs.next())
				{
					// 不获取系统表
					if (rs.getString("TABLE_TYPE").indexOf("SYSTEM") > -1)
					{
						continue;
					}
					// Besides the name rules below, a name is dropped when existsInDB reports it
					// among the given associates under this manager's id.
					String tableName = rs.getString("TABLE_NAME");
					/**
					 * 过滤规则描述：
					 * <p>
					 * table名称中如果包含_prt_，则需要过滤该类型的记录，因为它们是分区表，它们的名称为特殊名称，在UI上没法进行操作，因此跳过。
					 * table名称如果含有$符号，跳过。因为它们一般是索引表的名称，用于SQL优化的，因此跳过。
					 * 回收站表:   TABLE_NAME    BIN$0B5qpR+NS7mT2kQ4X0mybw==$0     Recycle Bin For Oracle
					 * （以BIN$开头并且以==$0 结尾）,跳过。
					 */
					if (!tableName.contains("_prt_")
							&& !tableName.contains("$")
							&& !(isOracle && tableName.startsWith("BIN$") && tableName.endsWith("==$0"))
							&& !existsInDB(associates, storageManager.getId(), tableName))
					{
						list.add(tableName);
					}
				}
				}
				finally
				{
					// Each pass closes its own result set before the next pass opens one.
					DSUtils.closeRs(rs);
				}
			}
		}
		catch (Exception e)
		{
			// Errors after connecting are only printed, and the names gathered so far are still
			// returned.
			e.printStackTrace();
		}
		finally
		{
			DSUtils.closeConn(connection);
		}

		return list;
	}

	/**
	 * Fills page with the total from a count query and one page of rows, each a map from field
	 * name to string value. A non-null name adds a LIKE '%value%' filter on that column to both
	 * queries. If no connection is obtained the page comes back untouched; a later failure is
	 * logged and the page gets the rows read before it.
	 */
	@Override
	public Page getDataList(String tableName, List<DatabaseMetaDataRdbmsInfo> fields, String name, String searchValue,
			Page page)
	{
		List<Map<String, String>> list = Lists.newArrayList();

		Connection conn = null;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (null == conn)
		{
			return page;
		}
		try
		{
			// 搜索列必须是表的已知字段
			if (name != null && !isMetadataField(fields, name))
			{
				// Caught by the outer catch below, so the caller gets the page with an empty row
				// list and no total, not this exception.
				throw new IllegalArgumentException("Unknown search column: " + name);
			}

			// 搜索值会拼入SQL字符串常量，需转义单引号
			if (searchValue != null)
			{
				// For type 00000000 backslashes are doubled before quotes are doubled, so the
				// input a\'b becomes a\\''b; other types only double single quotes.
				if ("00000000".equals(storageManager.getType()))
				{
					searchValue = searchValue.replace("\\", "\\\\");
				}
				searchValue = searchValue.replace("'", "''");
			}

			String countSql = "select count(1) from " + tableName;

			if (name != null)
			{
				// Oracle 时间类型查询
				if ("00000001".equals(storageManager.getType()))
				{

					// Stops at the field whose name equals name, which the check above guarantees
					// exists; a DATE column is matched through to_char with the yyyy-MM-dd
					// hh24:mi:ss pattern, any other column directly.
					StringBuilder sb = new StringBuilder();
					for (DatabaseMetaDataRdbmsInfo field : fields)
					{
						String type = field.getFieldType().toUpperCase();
						if (field.getFieldName().equals(name))
						{
							if (type.equals("DATE"))
							{
								sb.append(" where ").append("to_char(").append(name)
										.append(",'yyyy-MM-dd hh24:mi:ss')")
										.append(" like '%").append(searchValue).append("%'");
								countSql = countSql + sb.toString();
							}
							else
							{
								countSql = countSql + " where " + name + " like '%" + searchValue + "%'";
							}
							break;
						}
					}
				}
				else if ("00000002".equals(storageManager.getType()))
				{
					// The column is converted to varchar with style 120 so non-text columns can
					// still be matched with LIKE.
					countSql = countSql + " where Convert(varchar," + name + ",120) like  '%" + searchValue + "%'";
				}
				else
				{
					countSql = countSql + " where " + name + " like '%" + searchValue + "%'";
				}
			}
			// The total covers all matching rows, not only the requested page.
			int count = DSUtils.getCount(conn, countSql);
			page.setTotal(count);

			String sql = "select * from " + tableName;
			StringBuilder sb = new StringBuilder();

			// Oracle字段需要加双引号如:"name"
			// Oracle 类型long、blob clob字段不处理。
			if ("00000001".equals(storageManager.getType()))
			{
				// Type 00000001 swaps * for an explicit list of double-quoted, upper-cased column
				// names that leaves out LONG, BLOB and CLOB columns; those get empty strings in
				// each row below.
				sql = "select ";
				for (DatabaseMetaDataRdbmsInfo field : fields)
				{
					String type = field.getFieldType().toUpperCase();
					if (type.equals("LONG") || type.equals("BLOB") || type.equals("CLOB"))
					{
						continue;
					}
					sb.append("\"").append(field.getFieldName().toUpperCase()).append("\"").append(",");
				}
				if (sb.length() > 0)
				{
					// Drops the trailing comma.
					sb.deleteCharAt(sb.length() - 1);
				}
				sql += sb.toString() + " from " + tableName;
			}

			if (name != null)
			{
				// Oracle 时间类型查询
				if ("00000001".equals(storageManager.getType()))
				{
					// Repeats the count query's filter so the total and the rows describe the same
					// set.
					sb = new StringBuilder();
					for (DatabaseMetaDataRdbmsInfo field : fields)
					{
						String type = field.getFieldType().toUpperCase();
						if (field.getFieldName().equals(name))
						{
							if (type.equals("DATE"))
							{
								sb.append(" where ").append("to_char(").append(name)
										.append(",'yyyy-MM-dd hh24:mi:ss')")
										.append(" like '%").append(searchValue).append("%'");
								sql = sql + sb.toString();
							}
							else
							{
								sql = sql + " where " + name + " like '%" + searchValue + "%'";
							}
							break;
						}
					}
				}
				else if ("00000002".equals(storageManager.getType()))
				{
					sql = sql + " where Convert(varchar," + name + ",120) like  '%" + searchValue + "%'";
				}
				else
				{
					sql = sql + " where " + name + " like '%" + searchValue + "%'";
				}
			}

			// Created outside the inner try, so a failure here goes to the outer catch and the
			// finally that closes the connection.
			Statement smt = conn.createStatement();
			String pageSql;
			if ("00000002".equals(storageManager.getType()))
			{
				// Type 00000002 pages with row_number over an ordering column: the table's first
				// reported column when there is no search, otherwise the search column.
				String column = null;
				if (name == null)
				{
					String catalog = null;
					String schema = null;
					if ("00000001".equals(storageManager.getType()))
					{
						schema = storageManager.getUserName().toUpperCase();
					}
					else if ("00000000".equals(storageManager.getType()))
					{
						catalog = "";
						schema = storageManager.getDataBaseName();
					}
					List<Map<String, String>> columnList = DBUtil
							.findTableColumnList(conn, tableName, catalog, schema);
					// Needs the table to report at least one column.
					column = columnList.get(0).get("COLUMN_NAME");
				}
				else
				{
					column = name;
				}
				if (name == null)
				{
					// With page size 10 and start row 20 this keeps rows numbered above 20 and
					// takes the top 10, that is rows 21 to 30.
					pageSql =
							"select top " + page.getPageSize() + " * from ( select row_number() over( ORDER BY " + column
									+ " ) as rownumber,* " +
									"from " + tableName + " ) A where rownumber > " + page.getStartRowNum();
				}
				else
				{
					// The filter sits inside the subquery, so numbering runs over matching rows
					// only.
					String s = " where Convert(varchar," + name + ",120) like  '%" + searchValue + "%'";
					pageSql = "select top " + page.getPageSize() + " * from ( select row_number() over( ORDER BY "
							+ column + " ) as rownumber,* " +
							"from " + tableName + s + " ) A where rownumber > " + page.getStartRowNum();
				}
			}
			else
			{
				// Other types hand the base query, with any filter, to DSUtils.getPageSql along
				// with the type string, start row and page size.
				pageSql = DSUtils.getPageSql(sql, DataTypeUtil.getTypeStr(storageManager.getType()),
						page.getStartRowNum(), page.getPageSize());
			}

			try
			{
				ResultSet rs = smt.executeQuery(pageSql);
				try
				{
					while (rs.next())
					{
						Map<String, String> row = Maps.newHashMap();
						for (DatabaseMetaDataRdbmsInfo field : fields)
						{
							String type = field.getFieldType().toUpperCase();
							// Columns left out of the type 00000001 select list are filled with
							// empty strings rather than read.
							if ("00000001".equals(storageManager.getType())
									&& (type.equals("LONG") || type.equals("BLOB") || type
									.equals("CLOB")))
							{
								row.put(field.getFieldName(), "");
							}
							else if (("00000001".equals(storageManager.getType())
									&& (type.equals("DATETIME") || type.equals("TIMESTAMP") || type.equals("DATE"))) || (
									"00000000".equals(storageManager.getType()) || "00000002"
											.equals(storageManager.getType())) &&
									(type.equals("DATETIME") || type.equals("TIMESTAMP")))
							{
								// Date-time values lose their last two characters, so a value
								// ending in .0 loses that suffix; null or empty ones become empty
								// strings.
								String str = rs.getString(field.getFieldName());
								if (str == null || str.equals(""))
								{
									row.put(field.getFieldName(), "");
								}
								else
								{
									row.put(field.getFieldName(), StringUtils.isBlank(rs.getString(field.getFieldName()))
											? ""
											: str.substring(0, str.length() - 2));
								}
							}
							else
							{
								// Null and blank values are stored as empty strings, so every
								// field key is present in every row.
								row.put(field.getFieldName(), StringUtils.isBlank(rs.getString(field.getFieldName())) ?
										"" : rs
												.getString(field.getFieldName()));
							}
						}
						list.add(row);
					}
				}
				catch (SQLException e)
				{
					// A read error keeps the rows collected before it.
					log.error("Query data by pageSql fail,{pageSql :" + pageSql + "}", e);
				}
				finally
				{
					DSUtils.closeRs(rs);
				}
			}
			catch (SQLException e)
			{
				log.error("Create Statement fail.", e);
			}
			finally
			{
				DSUtils.closeStmt(smt);
			}
		}
		catch (Exception e)
		{
			log.error("Execute sql fail.", e);
		}
		finally
		{
			DSUtils.closeConn(conn);
		}
		// Rows are set even after a failure, so callers always receive a list.
		page.setRows(list);
		return page;

	}

	/**
	 * Runs the caller's query capped at limit rows and turns the rows into column lists: one
	 * ExecuteData per dimension for the x-axis headers and one per metric for the data series. If
	 * no connection is obtained or anything fails, executeResult comes back without these being
	 * set.
	 */
	@Override
	public ExecuteResult queryDataList(ExecuteResult executeResult, String tableName, String sql,
			List<DvDimensionMetric> dimData, List<DvDimensionMetric> metData, int limit)
	{

		Connection conn = null;
		Statement smt = null;
		ResultSet rs = null;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));

			if (null == conn)
			{
				return executeResult;
			}

			smt = conn.createStatement();
			String pageSql = "";
			if ("00000002".equals(storageManager.getType()))
			{
				// Type 00000002 does not run sql; it takes the first limit rows of the whole table
				// ordered by its first column, looked up with null catalog and schema. Other types
				// wrap sql in the paging template starting at row 0.
				List<Map<String, String>> columnList = DBUtil.findTableColumnList(conn, tableName, null, null);
				String column = columnList.get(0).get("COLUMN_NAME");
				pageSql = "select top " + limit + " * from ( select row_number() over( ORDER BY " + column
						+ " ) as rownumber,* " + "from " + tableName + " ) A where rownumber > " + 0;
			}
			else
			{
				pageSql = DSUtils.getPageSql(sql, DataTypeUtil.getTypeStr(storageManager.getType()), 0, limit);
			}

			rs = smt.executeQuery(pageSql);

			List<Map<String, String>> list = new ArrayList<>();
			while (rs.next())
			{
				Map<String, String> row = Maps.newHashMap();

				// 维度
				getDataList(dimData, row, rs);

				// 指标
				getDataList(metData, row, rs);

				// Each row holds dimension and metric values under their ids, read by expression.
				list.add(row);
			}

			List<ExecuteData> x_headData = getDimOrMetList(dimData, list);
			executeResult.setX_headData(x_headData);
			List<ExecuteData> datas = getDimOrMetList(metData, list);
			executeResult.setDatas(datas);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return executeResult;
		}
		finally
		{
			// 关闭资源
			DSUtils.closeRs(rs);
			DSUtils.closeStmt(smt);
			DSUtils.closeConn(conn);
		}
		return executeResult;
	}

	/**
	 * Exact, case-sensitive match against field names; an empty list matches nothing.
	 */
	private static boolean isMetadataField(List<DatabaseMetaDataRdbmsInfo> fields, String name)
	{
		for (DatabaseMetaDataRdbmsInfo field : fields)
		{
			if (name.equals(field.getFieldName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one ExecuteData per descriptor, in descriptor order, collecting that descriptor's
	 * value from each row under its id. Missing or blank values are skipped, so a list can be
	 * shorter than the row count.
	 */
	private List<ExecuteData> getDimOrMetList(List<DvDimensionMetric> dimensionMetrics, List<Map<String, String>> resultList)
	{
		List<ExecuteData> datas = new ArrayList<>();
		for (int i = 0; i < dimensionMetrics.size(); i++)
		{
			ExecuteData data = new ExecuteData();

			DvDimensionMetric field = dimensionMetrics.get(i);

			List<String> valueList = new ArrayList<>();

			for (Map<String, String> map : resultList)
			{
				String value = map.get(field.getId());

				if (StringUtils.isNotBlank(value))
				{
					valueList.add(value);
				}
			}

			data.setName(field.getName());
			data.setId(field.getId());

			data.setData(valueList);
			datas.add(data);
		}
		return datas;
	}

	/**
	 * Copies the current result-set row into row, reading each descriptor's expression as the
	 * column label and storing under its id. Date-time values lose their last two characters, and
	 * a null or empty date-time leaves its key absent; other blank values are stored as empty
	 * strings. Any error is rethrown unchecked, which ends the caller's query.
	 */
	private void getDataList(List<DvDimensionMetric> dimensionMetrics, Map<String, String> row, ResultSet rs)
	{
		try
		{
			for (int i = 0; i < dimensionMetrics.size(); i++)
			{
				DvDimensionMetric field = dimensionMetrics.get(i);

				String type = field.getFieldType().toUpperCase();

				if (("00000001".equals(storageManager.getType())
						&& (type.equals("DATETIME") || type.equals("TIMESTAMP") || type.equals("DATE"))) || (
						"00000000".equals(storageManager.getType()) || "00000002"
								.equals(storageManager.getType())) &&
						(type.equals("DATETIME") || type.equals("TIMESTAMP")))
				{
					String str = rs.getString(field.getExpression());
					if (str == null || str.equals(""))
					{
						continue;
					}
					else
					{
						row.put(field.getId(),
								StringUtils.isBlank(rs.getString(field.getExpression())) ?
										"" : str.substring(0, str.length() - 2));
					}
				}
				else
				{
					row.put(field.getId(),
							StringUtils.isBlank(rs.getString(field.getExpression())) ? "" : rs
									.getString(field.getExpression()));
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Import csv data into the specified table of the data source.
	 */
	@Override
	public boolean importCsvData(DataImport bean, String managerPort, String tableName, File file)
	{
		// Auto-commit is switched off below, so the CSV rows are committed together or rolled back
		// together.
		boolean flag = false;
		Connection conn = null;
		try
		{

			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
			// This exception is caught below, which marks the bean failed; no rollback is tried
			// because there is no connection.
			if (null == conn)
			{
				log.error("updateAndImportCsvData getConnection is fail.");
				throw new Exception("获取数据源失败!", new NullPointerException());
			}
			/**
			 * 做update和import操作必须要执行手动提交或者回滚，
			 */
			conn.setAutoCommit(false);
			// To import CSV data.
			flag = DBImportUtil.importCsvData(conn, tableName, file);

			//事务提交数据数据库
			conn.commit();
		}
		catch (Exception e)
		{
			log.error("Error while trying to import file to db.", e);
			// The bean is marked with status -1 before rollback, so it reflects the failure even
			// though the exception is rethrown.
			bean.setStatus("-1");
			try
			{
				if (conn != null)
				{
					// Undoes any rows written before the failure, since nothing was committed yet.
					conn.rollback();
				}
			}
			catch (SQLException se)
			{
				log.error("数据回滚失败!", se);
			}
			throw new RuntimeException(e.getMessage(), e);
		}
		finally
		{
			DSUtils.closeConn(conn);
		}
		return flag;
	}

	/**
	 * Turns the table's column list into DatabaseMetaDataRdbmsInfo entries: name and field name
	 * both get the column name, the type is upper-cased, and the isNull and isPk flags become true
	 * when they equal 1 and false otherwise.
	 */
	@Override
	public List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName)
	{
		List<DatabaseMetaDataRdbmsInfo> list = Lists.newArrayList();
		Connection conn = null;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (null == conn)
		{
			return list;
		}
		try
		{
			String catalog = null;
			String schema = null;
			if ("00000001".equals(storageManager.getType()))
			{
				schema = storageManager.getUserName().toUpperCase();
			}
			else if ("00000000".equals(storageManager.getType()))
			{
				catalog = "";
				schema = storageManager.getDataBaseName();
			}

			List<Map<String, String>> columns = DBUtil.findTableColumnList(conn, tableName, schema, catalog);
			for (Map<String, String> column : columns)
			{
				DatabaseMetaDataRdbmsInfo field = new DatabaseMetaDataRdbmsInfo();
				field.setName(column.get("COLUMN_NAME"));
				field.setFieldName(column.get("COLUMN_NAME"));
				// A missing TYPE_NAME, isNull or isPk entry throws here; the catch below logs it
				// and keeps the entries already built.
				field.setFieldType(column.get("TYPE_NAME").toUpperCase());
				field.setLength(column.get("COLUMN_SIZE"));
				field.setIsNull(column.get("isNull").equals("1") ? "true" : "false");
				field.setIsKey(column.get("isPk").equals("1") ? "true" : "false");
				field.setDefaultValue(column.get("COLUMN_DEF"));
				list.add(field);
			}
		}
		catch (Exception e)
		{
			log.error("Failed to find column list of " + tableName + " in db.", e);
		}
		finally
		{
			DSUtils.closeConn(conn);
		}

		// The guard avoids serialising the list to JSON when debug logging is off.
		if (log.isDebugEnabled())
		{
			log.debug("columns:" + JSON.toJSONString(list));
		}
		return list;
	}

	/**
	 * Reports only whether a connection can be obtained; any exception counts as unavailable.
	 */
	@Override
	public boolean checkAvailable()
	{
		Connection conn = null;
		boolean flag = false;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));

			if (null != conn)
			{
				flag = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				DSUtils.closeConn(conn);
			}
		}
		return flag;
	}

	/**
	 * 获取表的记录数
	 *
	 * @param metaData
	 * @return
	 * @throws SQLException
	 */
	@Override
	public long countRecords(DatabaseMetaData metaData) throws SQLException
	{
		// Returns 0 when no connection is obtained or when the table is not found under the same
		// catalog and schema rule as createMetadata; otherwise runs count(*). A SQLException from
		// the check or the count propagates after the connection is closed.
		Connection conn = null;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (null == conn)
		{
			return 0;
		}
		try
		{
		String catalog = null;
		String schema = null;
		if ("00000001".equals(storageManager.getType()))
		{
			schema = storageManager.getUserName().toUpperCase();
		}
		else if ("00000000".equals(storageManager.getType()))
		{
			catalog = "";
			schema = storageManager.getDataBaseName();
		}
		boolean isTableExisted = DBUtil.exsitsTable(conn, metaData.getTableName(), catalog, schema);
		if (isTableExisted)
		{
			String countSql = "select count(*) from " + metaData.getTableName();
			int count = DSUtils.getCount(conn, countSql);
			return count;
		}
		return 0;
		}
		finally
		{
			DSUtils.closeConn(conn);
		}
	}

	/**
	 * Returns infos, copies of the fields with lower-cased types, and mapping, shaped as
	 * properties, then field name, then type and store set to yes. If TypeMappingReader has no
	 * table for this type code, or the field list is null or empty, both come back empty.
	 */
	@Override
	public Map<String, Object> mapFieldsToEs(List<DatabaseMetaDataRdbmsInfo> databaseMetaDataRdbmsInfos)
	{
		Map<String, Object> ret = Maps.newHashMap();
		List<DatabaseMetaDataRdbmsInfo> infos = Lists.newArrayList();
		Map<String, Object> mapping = Maps.newHashMap();

		Map<String, Map<String, String>> maps = TypeMappingReader.read();
		if (maps.containsKey(storageManager.getType()))
		{
			Map<String, String> map = maps.get(storageManager.getType());

			if (databaseMetaDataRdbmsInfos != null && !databaseMetaDataRdbmsInfos.isEmpty())
			{
				for (DatabaseMetaDataRdbmsInfo info : databaseMetaDataRdbmsInfos)
				{
					DatabaseMetaDataRdbmsInfo rdbmsInfo = new DatabaseMetaDataRdbmsInfo();
					rdbmsInfo.setName(info.getName());
					rdbmsInfo.setFieldType(info.getFieldType().toLowerCase());
					rdbmsInfo.setFieldName(info.getFieldName());
					infos.add(rdbmsInfo);

					Map<String, Object> fieldMap = Maps.newHashMap();
					// STRING maps to keyword, a type found in the table maps to its entry, and any
					// other type is passed through lower-cased, so an unlisted VARCHAR becomes
					// varchar; the lookup uses the type's original case.
					if (info.getFieldType().equals("STRING"))
					{
						fieldMap.put("type", "keyword");
					}
					else if (map.containsKey(info.getFieldType()))
					{
						fieldMap.put("type", map.get(info.getFieldType()));
					}
					else
					{
						fieldMap.put("type", info.getFieldType().toLowerCase());
					}
					fieldMap.put("store", "yes");
					mapping.put(info.getFieldName(), fieldMap);
				}
			}
		}
		ret.put("infos", infos);
		Map<String, Object> properties = Maps.newHashMap();
		properties.put("properties", mapping);
		ret.put("mapping", properties);
		return ret;
	}

	/**
	 * Runs sql exactly as given and returns the named column of each row as strings, nulls
	 * included.
	 */
	@Override
	public List<String> queryDataByColumn(String tableName, String field, String sql)
	{
		List<String> result = new ArrayList<>();
		Connection conn = null;
		Statement smt = null;
		ResultSet rs = null;
		try
		{
			conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(), storageManager.getUrl(),
					storageManager.getUserName(),
					CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));

			if (null == conn)
			{
				return result;
			}

			smt = conn.createStatement();

			rs = smt.executeQuery(sql);

			while (rs.next())
			{
				String data = rs.getString(field);
				result.add(data);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure returns the values collected so far instead of throwing.
			return result;
		}
		finally
		{
			// 关闭资源
			DSUtils.closeRs(rs);
			DSUtils.closeStmt(smt);
			DSUtils.closeConn(conn);
		}
		return result;
	}

}
