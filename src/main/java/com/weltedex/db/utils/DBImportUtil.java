/*
 * Moves table data between relational tables or a cloud index and a line-oriented text file: every
 * line is one JSON array of strings, the first line holding column names and each later line one
 * row's values. The importCsvData overloads read that format, either saving each row as a document
 * through the index client or matching header names to the table's columns and batching
 * parameterized INSERTs. exportCsvDataToLocal selects every listed column and hands the ResultSet
 * to createCSVFile, which writes the same format so the import methods can read it back. The
 * deteleAll methods empty a table or an index type before a reload.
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
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 
 * 类 名 : DBImportUtil 
 * 类功能描述: 导出数据库内容
 **/
public class DBImportUtil {

	private static final Logger log = LogManager.getLogger(DBImportUtil.class);
	
	/**
	 * Written between the JSON-encoded elements of each output line, so that together with the
	 * surrounding brackets every line is a JSON array that JSON.parseArray can read back.
	 */
	private static final String SEPARATOR = ",";//分隔符
	
	/**
	 * Number of rows added to the JDBC batch before executeBatch sends them.
	 */
	private static final int BATCH_INSERT_COUNT = 5000 ;

	/**
     *
     * 函 数 名: importCsvData 
     * 功能描述: 导入数据表 ,参数介绍： indexClient 视图查询工具类 ，dbName 数据库名 ，tableName 数据表名，file 导入的数据
     */
	public static boolean importCsvData(ICloudIndexClient indexClient, String dbName, String tableName, File file) {
		boolean flag = false ;
		// Reads the header array, then for each data line builds a map from header name to value
		// and saves it with saveDoc, one call per row.
		try (InputStream in = new FileInputStream(file);
			InputStreamReader inputStream = new InputStreamReader(in, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStream); ) {
			
			String fields = reader.readLine();
			if(StringUtils.isBlank(fields)) {
				return flag;
			}
			
			//获取json数组
			List<String> fieldstop = JSON.parseArray(fields, String.class);
			
			String line = "";
			
			while ((line = reader.readLine()) != null) {
				// A row with fewer values than header names gets null for the missing trailing
				// fields; values beyond the header length are dropped.
				List<String> values = JSON.parseArray(line, String.class);
				Map<String,Object> data = new HashMap<String, Object>();
				for(int i = 0 ; i < fieldstop.size(); i++) {
					Object value = null ;
					if(i < values.size()) {
						value = values.get(i);
					}
					data.put(fieldstop.get(i),value);
				}
				//插入将数据
				indexClient.saveDoc(dbName, tableName, data);
			}
			
			flag = true ;
		} catch (Exception e) {
			// Any parse or save failure ends the loop and returns false; rows already passed to
			// saveDoc are not undone here.
			log.error("ignite import csv fail.",e);
		}
		return flag;
	}

	/**
	 * 
	 * 函 数 名: importCsvData 
	 * 功能描述: 导入数据表 ,参数介绍： conn 数据库连接 ，tableName 数据表名，in 导入的数据
	 */
	public static boolean importCsvData(Connection conn, String tableName, InputStream in) {
		boolean flag = false ;
		PreparedStatement statement = null;
		String tn = tableName ;
		try {
			// Only the metadata lookup uses the upper-cased name on an Oracle URL; the INSERT
			// statement still uses tableName as given.
			if(conn.getMetaData().getURL().toLowerCase().contains("jdbc:oracle")) {
				tn = tableName.toUpperCase() ;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		List<Map<String, String>> fieldList = DSUtils.findTableColumnList(conn, tn);
        try {
        	BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        	
        	// 读取CSV文件数据中列头数据
        	String line = reader.readLine();
			if(StringUtils.isBlank(line)) {
				return flag;
			}
        	//获取json数组
			List<String> strs = JSON.parseArray(line, String.class);
			//查询表处理列头数据
			List<Map<String, String>> columnList = getInsertFieldList(strs,fieldList);
			// Columns follow the CSV header order and each carries __column_index__, so the
			// placeholder order and the value positions line up.
			String sql = getInsertSql(tableName,columnList);
			statement = conn.prepareStatement(sql);
			
			// num counts rows in the current batch and count counts all rows for the debug log;
			// both start at 1 because they are checked before being incremented.
			int num = 1;
			int count = 1 ;
        	while ((line = reader.readLine()) != null) {
        		//获取csv行对应的数据
        		List<String> values = JSON.parseArray(line, String.class);
        		//数据结果存放数组
				Object[] objects = new Object[columnList.size()];
				//循环处理数据结果
				for(int i = 0 ; i < columnList.size(); i++) {
					//列对象
					Map<String, String> column = columnList.get(i);
					//类型
					String type = column.get("TYPE_NAME");
					// 取出原始列头名称的索引值
					int j = Integer.parseInt(column.get("__column_index__"));
					// j is the column's position in the CSV header, not in the table; a row
					// shorter than that position throws and the catch below makes the method
					// return false.
					String value = values.get(j);
					// Blank values leave objects[i] null, so that parameter is bound with a null
					// value.
					if(!StringUtils.isBlank(value)) {
						//替换特殊字符
						value = value.replace("x0001", ",");
						//对特殊类型处理 
						if("BIT".equals(type) || "INT".equals(type) || "BIGINT".equals(type)
								|| "VARBINARY".equals(type) || "TIMESTAMP".equals(type)
								|| "DATETIME".equals(type) || "DATE".equals(type)) { 
							
							// The TYPE_NAME comparisons are case-sensitive against the value
							// DSUtils returned; a type outside this list is bound as its string.
							if("BIT".equals(type) || "INT".equals(type) || "BIGINT".equals(type)) {
								if("BIGINT".equals(type)) {
									objects[i] = Long.valueOf(value);
								} else {
									objects[i] = Integer.valueOf(value);
								}
							}
							//十六进制字符串转字节数组
							if("VARBINARY".equals(type)) {					
								objects[i] = DataConvert.hexStringToByte(value);
							}
							//日期类型标记处理
							if("TIMESTAMP".equals(type) || "TIMESTAMP".equals(type) 
							|| "DATETIME".equals(type) || "DATE".equals(type)) {
								// Date-like columns go through DateUtil.strToDateTime and are
								// bound as a java.sql.Timestamp.
								Date date = DateUtil.strToDateTime(value);
								java.sql.Timestamp sqlDate = new java.sql.Timestamp(date.getTime());
								objects[i] = sqlDate;
							}
						}else {
							objects[i] = value;
						}
					}
				}
				//插入数据
				for (int i = 1; i <= objects.length; i++) {
					statement.setObject(i, objects[i - 1]);
				}
				statement.addBatch();
				
				log.debug("预插入"+count+"条数据");
				
				//每xxxx条进行一次
				if (num == DBImportUtil.BATCH_INSERT_COUNT) {                
					//执行批量插入
				    statement.executeBatch();
				    num = 0;
				}
				num++;
				count ++ ;
				
        	}
        	// Sends the remaining rows that did not fill a whole batch, e.g. 12001 rows gives two
        	// full batches here and 2001 rows in this final call.
        	if(statement != null && !statement.isClosed() ) {
				statement.executeBatch();
			}
			flag = true;
		} catch (Exception e) {
			log.error("Sql split join fail.",e);
			try {
				// No commit is made in this method, so committing the inserted rows is left to the
				// caller; on failure the connection is rolled back.
				conn.rollback();
			} catch (SQLException se) {
				log.error("DB 批量插入数据失败!",se);
			}
		}finally {
			try {
				if(statement != null && !statement.isClosed() ) {
                	statement.close();
                }
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	

	/**
	 * 
	 * 函 数 名: importCsvData 
	 * 功能描述: 导入数据表 ,参数介绍： conn 数据库连接 ，tableName 数据表名，file 导入的数据
	 */
	public static boolean importCsvData(Connection conn, String tableName, File file) throws FileNotFoundException {
		boolean flag;
		InputStream in = null ;
		try {
			in = new FileInputStream(file);
			// The stream opened here is closed in the finally block; the reader created inside the
			// delegate is not closed by it.
			flag = importCsvData(conn, tableName, in);
		} catch (Exception e) {
			log.error(e);
			// Every exception from opening the file or from the delegate is reported as
			// FileNotFoundException, losing the original type.
			throw new FileNotFoundException("没有找到文件!");
		}finally {
			if(in != null) {
                try {
                	in.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
			}
		}
		return flag ;
	}

	/**
	 * 
	 * 函 数 名: importCsvData 
	 * 功能描述: 导入数据表 ,参数介绍： conn 数据库连接 ，tableName 数据表名，data 导入的数据
	 */
	public static boolean importCsvData(Connection conn, String tableName ,byte[] data) throws Exception {
		boolean flag;
		InputStream in = null ;
		try {
			in = new DataInputStream(DataConvert.byteTOInputStream(data));
			flag = importCsvData(conn, tableName, in);
		} catch (Exception e) {
			log.error(e);
			throw e;
		}finally {
			if(in != null) {
                try {
                	in.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
			}
		}
		return flag ;
	}

	/**
	 * 
	 * 函 数 名: insertData 
	 * 功能描述: 插入一条数据结果
	 */
	public static boolean insertData(Connection conn,String sql, Object[] vals) throws SQLException {
		boolean flag = false ;
		PreparedStatement statement = null;
		try {
			// Binds vals in order to the 1-based placeholders; the array length must match the
			// placeholder count in sql.
			statement = conn.prepareStatement(sql);
			
			for (int i = 1; i <= vals.length; i++) {
				statement.setObject(i, vals[i - 1]);
			}

			statement.executeUpdate();
			
			flag = true ;
		} catch (SQLException e) {
			// The catch always throws, so a false result is never returned; a failed rollback is
			// wrapped with the original SQLException as its cause.
			try {
				conn.rollback();
			} catch (SQLException se) {
				log.error("数据回滚失败:"+e.getMessage());
				throw new SQLException("数据回滚失败!" ,e) ;
			}
			throw e; 
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return flag ;
	}
	
	/**
	 * 
	 * 函 数 名: getInsertFieldList 
	 * 功能描述: 获取保存的字段
	 */
	private static List<Map<String, String>> getInsertFieldList(List<String> strs, List<Map<String, String>> fieldList) {
		// For each CSV header name it finds the first table column with the same exact name,
		// skipping LONG, BLOB and CLOB columns; header names with no match are left out of the
		// INSERT.
		List<Map<String, String>> columnList = Lists.newArrayList();
		int i = 0 ;
		for(String column : strs) {
			for(Map<String, String> field : fieldList) {
				String fieldName = field.get("COLUMN_NAME");
				// The upper-cased type is only used for the skip test; the map keeps its original
				// TYPE_NAME.
				String type = field.get("TYPE_NAME").toUpperCase();
				if("LONG".equals(type) || "BLOB".equals(type) || "CLOB".equals(type)) {//大字段跳过
					continue;
				}
				if(StringUtils.equals(column, fieldName)) {
					// Writes the header position into the column map that DSUtils returned, so
					// that map is changed in place.
					field.put("__column_index__", i + "");
					columnList.add(field);
					break ;
				}
			}
			i++;
		}
		return columnList;
	}

	/**
	 * 
	 * 函 数 名: getInsertSql 
	 * 功能描述: 获取插入sql
	 */
	private static String getInsertSql(String tableName, List<Map<String, String>> columnList) {
		StringBuffer insertSql = new StringBuffer() ;
		StringBuffer columnStr = new StringBuffer();
		StringBuffer valueStr = new StringBuffer();
		// For a table t with columns id and name this builds " insert INTO t (  id  ,  name  )
		// VALUES (  ?  ,   ?  ) ", with one placeholder per column.
		insertSql.append(" insert INTO ");
		insertSql.append(tableName) ;
		insertSql.append(" ( ");
		
		for(int i = 0 ; i < columnList.size() ; i++) {
			String columnName = columnList.get(i).get("COLUMN_NAME");
			columnStr.append(" ").append(columnName).append(" ");
			valueStr.append("  ?  ");
			if(i < columnList.size() - 1) {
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
	
	/**
	 *
	 * 函 数 名: exportCsvDataToLocal 
	 * 功能描述: 导出数据表至本地文件路径
	 */
	 public static File exportCsvDataToLocal(Connection conn, String tableName, String localDir) throws Exception{
		    // Header keys run from 1 in the same order as the SELECT list, so they match the
		    // ResultSet column indexes that createCSVFile reads.
		    List<Map<String, String>> columnList = DSUtils.findTableColumnList(conn, tableName);
		    StringBuffer buffer = new StringBuffer() ;
		    buffer.append(" SELECT ");
			LinkedHashMap<Integer, String> header = Maps.newLinkedHashMap();
			for(int i = 1 ; i <= columnList.size() ; i++) {
				Map<String, String> column = columnList.get(i-1);
				String columnName = column.get("COLUMN_NAME");
				header.put(i, columnName);
				buffer.append(" "+columnName+" ");
				if(i-1 < columnList.size() - 1) {
					buffer.append(" , ");
				}
			}
			buffer.append(" FROM ").append(tableName).append(" ") ;
			ResultSet rs = getAllRecord(conn, buffer.toString());
			String fileName = tableName ;
			try {
				return createCSVFile(rs,header,localDir,fileName);
			} finally {
				// Closes the statement behind the ResultSet, which getAllRecord leaves open for
				// the caller.
				rs.getStatement().close();
			}
	 }
	 
	 /**
	 *
	 * 函 数 名: exportCsvDataToLocal 
	 * 功能描述: 导出数据表至本地文件路径
	 */
	 public static File exportCsvDataToLocal(String localDir, String tableName
					, List<Map<String, String>> columnList,Connection conn) throws Exception {
		    // Same export as the other overload, but uses the supplied column list instead of
		    // looking it up, so only those columns are selected.
		    StringBuffer buffer = new StringBuffer() ;
		    buffer.append(" SELECT ");
			LinkedHashMap<Integer, String> header = Maps.newLinkedHashMap();
			for(int i = 1 ; i <= columnList.size() ; i++) {
				Map<String, String> column = columnList.get(i-1);
				String columnName = column.get("COLUMN_NAME");
				header.put(i, columnName);
				buffer.append(" "+columnName+" ");
				if(i-1 < columnList.size() - 1) {
					buffer.append(" , ");
				}
			}
			buffer.append(" FROM ").append(tableName).append(" ") ;
			ResultSet rs = getAllRecord(conn, buffer.toString());
			String fileName = tableName ;
			try {
				return createCSVFile(rs,header,localDir,fileName);
			} finally {
				rs.getStatement().close();
			}
	 }
	
	/**
	 * 
	 * 函 数 名: createCSVFile 
	 * 功能描述: 构建CSV文件
	 */
	public static File createCSVFile(ResultSet rs,LinkedHashMap<Integer, String> fields
			,String outPutPath, String fileName ) {
		boolean flag = true ;
		File csvFile = null;
        BufferedWriter out = null;
        try {
        	File file = new File(outPutPath);
            if (!file.exists()) {
                file.mkdir();
            }
            // Output goes first to a temp file with an extra ".0.352" suffix; only after every row
            // is written is it renamed to end in ".csv".
            csvFile = File.createTempFile(fileName, ".csv.0.352", new File(outPutPath));
            log.info("Create temp csv file:" + outPutPath + "/" + fileName);
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(csvFile), "UTF-8"), 1024);
            
            //写入列头元数据，每行一个 JSON 数组，与 importCsvData 读取的格式一致
   	     	Iterator propertyIterator = fields.entrySet().iterator();
   	     	// The header line is a JSON array of the column names in key order.
   	     	out.write("[");
   		    while (propertyIterator.hasNext()) {
   		        Map.Entry propertyEntry = (Map.Entry) propertyIterator.next();
   		        out.write(JSON.toJSONString( "" + (String) propertyEntry.getValue() != null ? (String) propertyEntry.getValue() : "" )); 
   		        if (propertyIterator.hasNext()) {
   		            out.write(SEPARATOR);
   		        }
   		    }
   		    out.write("]");
   		    out.newLine();
        	
            //数据处理
            ResultSetMetaData metaData = rs.getMetaData();
            int m = 1;
   		    while(rs.next()){
   		    	// Keys are the 1-based column indexes as strings, the same keys the header map
   		    	// holds.
   		    	Map row = new LinkedHashMap();
   		    	for(int i = 1 ; i <= fields.size() ; i++){
   		    		String value = "";
   		    		String type = metaData.getColumnTypeName(i);
   		    		// A null database value is written as an empty string, which the import side
   		    		// treats as blank and binds as null.
   		    		if(rs.getObject(i) != null){
   		    			if("VARBINARY".equals(type) || "TIMESTAMP".equals(type) 
   						|| "DATETIME".equals(type) || "DATE".equals(type)) {//二进制类型 转 字符串类型  
   							if("VARBINARY".equals(type)) {
   								value = DataConvert.bytesToHexString(rs.getBytes(i));
   								// Binary columns become hex text; any comma becomes "x0001", which
   								// the JDBC import turns back into a comma before decoding.
   								value = value.replace(",", "x0001");
   							}
   							//日期类型处理，按时间戳形式获取数据库数据 
   							if("TIMESTAMP".equals(type) || "DATETIME".equals(type) || "DATE".equals(type)) {
   								// Date-like columns are written through DateUtil.longToDate from
   								// the timestamp's milliseconds.
   								value = DateUtil.longToDate(rs.getTimestamp(i).getTime()) ;
   							}
   		    			}else{
   		    				value = rs.getObject(i).toString();
   		    			}
   		    		}
   		    		row.put(i+"", value);
   		    	}
   		    	//按列头处理顺序写入
   		     	Iterator propertyIterator1 = fields.entrySet().iterator();
   		     	out.write("[");
   		    	while (propertyIterator1.hasNext()) {
   		             Map.Entry propertyEntry = (Map.Entry) propertyIterator1.next();
   		             // BeanUtils.getProperty reads the map entry whose key is the column index, so
   		             // values follow the header order.
   		             out.write(JSON.toJSONString(BeanUtils.getProperty(row, propertyEntry.getKey()+"")));
   		             if (propertyIterator1.hasNext()) {
   		                 out.write(SEPARATOR);
   		             }
   		        }
   		    	out.write("]");
   		    	out.newLine();
   		    	log.debug("成功导出第"+m+"条数据");
   		    	m++;
   		    }
   		    out.flush();
        } catch (Exception e) {
        	flag = false ;
            e.printStackTrace();
            log.error("数据导出，生成csv失败！", e);
        } finally {  
            try {  
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {  
                e.printStackTrace();  
                log.error("文件流关闭失败！", e);
            }  
        }
        File csvFinalFile = null ;
        if(flag) {
        	// Removing ".0.352" from the temp path gives the final name, e.g. a temp file named
        	// like t123.csv.0.352 becomes t123.csv; on failure the method returns null.
        	csvFinalFile = new File(csvFile.getPath().replace(".0.352", ""));
            csvFile.renameTo(csvFinalFile);
        }
        
        if (csvFile != null) {
            // The temp path is handed to FileUtil.deleteFile whether or not the export succeeded;
            // after a successful rename the data is already under the new name.
            FileUtil.deleteFile(csvFile.getParent(),csvFile.getName());//删除文件
        }
        
        return csvFinalFile;  
    }
	
	/**
   	 * 函 数 名: getAllRecord 
   	 * 功能描述: 获取查询所有结果
   	 */
	public static ResultSet getAllRecord(Connection conn,String sql) throws Exception{
		ResultSet rs = null;
		try{
			PreparedStatement ps = conn.prepareStatement(sql);
			// A fetch size of 1000 asks the driver to fetch rows in groups of that size as the
			// caller iterates.
			ps.setFetchSize(1000);
			rs=ps.executeQuery();
		}catch(Exception e){
			log.error("获取数据失败",e);
			throw new Exception(e.getMessage(), e);
		}
		// The statement stays open with the ResultSet; callers close it through rs.getStatement().
		return rs;
	}
	
	/**   
	 * 函 数 名:valDataTypeConvert 
	 * 功能描述:数据类型转换  
	 */
	private static Object valDataTypeConvert(Object value, String className) {
		// className is compared with fully qualified names such as java.lang.Integer; null or
		// blank values are returned unchanged for every type.
		if (Integer.class.getName().equals(className)) {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? Integer.parseInt(value.toString()) : value;
		} else if (Double.class.getName().equals(className)) {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? Double.parseDouble(value.toString()) : value;
		} else if (Long.class.getName().equals(className)) {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? Long.parseLong(value.toString()) : value;
		} else if (Float.class.getName().equals(className)) {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? Float.parseFloat(value.toString()) : value;
		} else if (Boolean.class.getName().equals(className)) {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? Boolean.valueOf(value.toString()) : value;
		} else if (Date.class.getName().equals(className)) {
			if (value != null && StringUtils.isNotBlank(value.toString())) {
				try {
					value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString());
				} catch (ParseException e) {
					// A date string that does not match yyyy-MM-dd HH:mm:ss yields null instead of
					// an exception.
					value = null;
				}
			}
		} else {
			value = (value != null && StringUtils.isNotBlank(value.toString())) ? value.toString() : value;
		}
		return value;
	}
	/**
	 * 
	 * 函 数 名: deteleAllES 
	 * 功能描述:删除内容
	 */
	public static void deteleAllES(ICloudIndexClient client ,String dataBaseName , String tableName) throws Exception {
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Clears an index type by saving its mapping, deleting it and recreating it from that
			// saved mapping; the mapping must be read before deleteMapping runs, since the fetched
			// map is the only copy afterwards.
			map = client.getManager().getMapping(dataBaseName, tableName);
			client.getManager().deleteMapping(dataBaseName, tableName);
			client.getManager().createMapping(dataBaseName, tableName, JSON.toJSONString(map));
		} catch (Exception e) {
			log.error("删除内容失败!", e);
			throw e;
		}

	}
	/**
	 * 
	 * 函 数 名: deteleAll 
	 * 功能描述:删除内容
	 */
	public static void deteleAll(Connection conn, String tableName) throws SQLException {
		// The table name is concatenated into the TRUNCATE statement; a failure is logged and
		// rethrown, while a failure to close the statement is only logged.
		String sql = "TRUNCATE table "+tableName;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
		} catch (SQLException e) {
			log.error("删除内容失败!", e);
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					log.error("关闭失败!", e);
				}
			}
		}
	}
}
