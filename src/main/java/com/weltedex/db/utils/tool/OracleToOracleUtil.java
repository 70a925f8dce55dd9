/*
 * Builds an Oracle CREATE TABLE statement from column metadata maps. For each column it appends
 * the name, the type, an optional length and NULL or NOT NULL.
 */
package com.weltedex.db.utils.tool;

import java.util.List;
import java.util.Map;

public class OracleToOracleUtil {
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
	            // Only these four types get a length, and COLUMN_SIZE must be numeric text or
	            // Integer.valueOf throws. For example, VARCHAR2 with size "20" and isNull "0"
	            // gives " ID  VARCHAR2(20) NOT NULL,".
	            if (columnTypeName.equals("CHAR") || columnTypeName.equals("NVARCHAR2")|| columnTypeName.equals("RAW")|| columnTypeName.equals("VARCHAR2")) {
	            	length = Integer.valueOf(columnDisplaySize);
	            }else {
	            	length = 0;
	            }
	            // Other types, for example NUMBER with isNull "1", get " NUMBER NULL," with no
	            // length.
	            if(length == 0 || length > 1000000) {
	            	if(isNull.equals("1")) {
	            		sb.append(" NULL,");
	            	}else{
	            		sb.append(" NOT NULL,");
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
	        // The substring removes only the last character, the trailing comma. An empty column
	        // list loses the "(" instead and gives "create table T )".
	        return excuteSql;
	    }
}
