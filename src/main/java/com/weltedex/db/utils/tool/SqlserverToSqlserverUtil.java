/*
 * Builds a SQL Server CREATE TABLE statement from column metadata maps, one clause per column.
 * Type names are matched ignoring case, but they are written out as given.
 */
package com.weltedex.db.utils.tool;

import java.util.List;
import java.util.Map;

public class SqlserverToSqlserverUtil {
	 public static String getSql(List<Map<String, Object>> columnList, String tableName) {

	        StringBuilder sb = new StringBuilder();
	        String strtable = "create table " + tableName + "(";
	        sb.append(strtable);
	        for (Map<String, Object> map : columnList) {
	            String columnName = (String) map.get("COLUMN_NAME");
	            sb.append(" "+columnName+" ");
	            String columnTypeName = (String) map.get("TYPE_NAME");
	            sb.append(" "+columnTypeName);
	            String columnDisplaySize = (String) map.get("COLUMN_SIZE");
	            int scale = 0;	
	            // Only DECIMAL and NUMERIC read DECIMAL_DIGITS, and it must be an Integer, unlike
	            // COLUMN_SIZE, which is text. A missing value throws NullPointerException when it
	            // is unboxed.
	            if (columnTypeName.toUpperCase().equals("DECIMAL")||columnTypeName.toUpperCase().equals("NUMERIC")) {
	            	scale = (Integer) map.get("DECIMAL_DIGITS");
	            }
	            String isNull = (String) map.get("isNull");
	            int columnType = (Integer) map.get("COLUMN_TYPE");
	            int length = 0;
	            String max = "";
	            if (columnTypeName.toUpperCase().equals("CHAR") || columnTypeName.toUpperCase().equals("NCHAR")|| columnTypeName.toUpperCase().equals("VARCHAR")
	            		|| columnTypeName.toUpperCase().equals("NVARCHAR")|| columnTypeName.toUpperCase().equals("BINARY")|| columnTypeName.toUpperCase().equals("VARBINARY")||
	            		columnTypeName.toUpperCase().equals("DECIMAL")||columnTypeName.toUpperCase().equals("NUMERIC")) {
	            	// Character, binary and decimal types take their length from COLUMN_SIZE. A
	            	// size above 1000000, for example "2147483647", marks the column as MAX.
	            	length = Integer.valueOf(columnDisplaySize);
	            	if(length > 1000000) {
	            		max = "MAX";
	            	}
	            }else {
	            	length = 0;
	            }
	            if(length == 0 || length > 1000000) {
	            	// VARCHAR, NVARCHAR and VARBINARY written as MAX give, for example, "
	            	// NVARCHAR(MAX) NULL,". With a size of 0 they get no clause and no comma.
	            	// Other types, for example INT, get only NULL or NOT NULL.
	            	if(columnTypeName.toUpperCase().equals("VARCHAR") || columnTypeName.toUpperCase().equals("NVARCHAR")||
	            			columnTypeName.toUpperCase().equals("VARBINARY")) {
	            		if(max.equals("MAX")) {
	            			if(isNull.equals("1")) {
	            				sb.append("("+max+") NULL,");
	            			}else{
	            				sb.append("("+max+") NOT NULL,");
	            			}
	            		}
	            	}else {
	            		if(isNull.equals("1")) {
	            			sb.append(" NULL,");
	            		}else{
	            			sb.append(" NOT NULL,");
	            		}
	            	}
	            	continue;
	            }
	            
	            
	            // DECIMAL and NUMERIC write the precision and scale, so a size of "10" with 2
	            // digits gives "(10,2) NOT NULL,". The remaining sized types write only the
	            // length, as in "(50) NULL,".
	            if(columnTypeName.toUpperCase().equals("DECIMAL")||columnTypeName.toUpperCase().equals("NUMERIC")) {
	            	if(isNull.equals("1")) {
	        			sb.append("("+length+","+scale+") NULL,");
	        		}else{
	        			sb.append("("+length+","+scale+") NOT NULL,");
	        		}
            	}else {
	            	if(isNull.equals("1")) {
	            		sb.append("("+length+") NULL,");
	            	}else{
	            		sb.append("("+length+") NOT NULL,");
	            	}
            	}
	        }
	        // 去掉最后一个逗号
	        String excuteSql = sb.toString().substring(0,sb.toString().trim().length()-1)+" )";
	        // The statement has its final comma cut off and is closed with " )".
	        return excuteSql;
	    }
}
