package com.weltedex.db.utils.tool;

import java.util.List;
import java.util.Map;

public class MysqlToMysqlUtil {
	 /**
	  * Builds a CREATE TABLE statement from column maps. Each map needs COLUMN_NAME, TYPE_NAME,
	  * COLUMN_SIZE as a String, isNull ("1" for nullable) and COLUMN_TYPE as an Integer, and for
	  * DECIMAL its DECIMAL_DIGITS, for ENUM and SET its VALUE_LIST such as "('a','b')". A missing
	  * COLUMN_TYPE or isNull throws NullPointerException.
	  */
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
	            String isNull = (String) map.get("isNull");
	            int columnType = (Integer) map.get("COLUMN_TYPE");
	            int length = 0;
	            // Floating, BLOB, date/time and unsigned types never get a length, and neither does a missing
	            // size. A size of 0 or above 1000000 also drops it.
	            if (columnDisplaySize != null && !columnDisplaySize.equals("") && !columnTypeName.equals("FLOAT")&& !columnTypeName.equals("DOUBLE")
	            		&& !columnTypeName.equals("TINYBLOB")&& !columnTypeName.equals("BLOB")&& !columnTypeName.equals("MEDIUMBLOB")&& !columnTypeName.equals("LONGBLOB")
	            		&& !columnTypeName.equals("DATETIME")&& !columnTypeName.equals("DATE")&& !columnTypeName.equals("TIMESTAMP")&& !columnTypeName.contains("UNSIGNED")) {
	            	length = Integer.valueOf(columnDisplaySize);
	            }else {
	            	length = 0;
	            }
	            if(length == 0 || length > 1000000) {
	            	if(isNull.equals("1")) {
	            		sb.append(" NULL,");
	            	}else{
	            		sb.append(" NOT NULL,");
	            	}
	            	continue;
	            }
	            
	            // ENUM and SET get the member list of the source column (VALUE_LIST).
	            if(columnTypeName.equals("ENUM") ||columnTypeName.equals("SET")) {
	            	if(isNull.equals("1")) {
	            		sb.append(map.get("VALUE_LIST") + " NULL,");
	            	}else{
	            		sb.append(map.get("VALUE_LIST") + " NOT NULL,");
	            	}
	            	continue;
	            }
	            
	            // DECIMAL keeps its precision and scale (DECIMAL_DIGITS).
	            if(columnTypeName.equals("DECIMAL")) {
	            	if(isNull.equals("1")) {
	            		sb.append("("+length+","+map.get("DECIMAL_DIGITS")+") NULL,");
	            	}else{
	            		sb.append("("+length+","+map.get("DECIMAL_DIGITS")+") NOT NULL,");
	            	}
	            	continue;
	            }
	            
	            if(columnTypeName.equals("SET")) {
	            	if(isNull.equals("1")) {
	            		sb.append("('Value A','Value B') NULL,");
	            	}else{
	            		sb.append("('Value A','Value B') NOT NULL,");
	            	}
	            	continue;
	            }
	            
	            if(isNull.equals("1")) {
            		sb.append("("+length+") NULL,");
            	}else{
            		sb.append("("+length+") NOT NULL,");
            	}
	        }
	        // 去掉最后一个逗号
	        String excuteSql = sb.toString().substring(0,sb.toString().trim().length()-1)+" )";
	        return excuteSql;
	    }
}
