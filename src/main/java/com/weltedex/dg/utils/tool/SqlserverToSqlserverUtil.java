/*
 * Builds a SQL Server CREATE TABLE statement from the column maps, comparing type names in upper
 * case. Character and binary types take their length, and DECIMAL and NUMERIC take precision and
 * scale. For VARCHAR, NVARCHAR and VARBINARY, sizes above 1000000 become MAX. isNull "1" alone
 * means nullable.
 */
package com.weltedex.dg.utils.tool;

import java.util.List;
import java.util.Map;

public class SqlserverToSqlserverUtil {

	public static String getSql(List<Map<String, Object>> columnList, String tableName) {
		StringBuilder sb = new StringBuilder();
        String strtable = "create table " + tableName + "(";
        sb.append(strtable);
        for (Map<String, Object> map : columnList) {
           String columnName = (String) map.get("COLUMN_NAME");
           sb.append(" " + columnName + " ");
           String columnTypeName = (String) map.get("TYPE_NAME");
           sb.append(" " + columnTypeName);
           String columnDisplaySize = (String) map.get("COLUMN_SIZE");
           int scale = 0;
           if (columnTypeName.toUpperCase().equals("DECIMAL") || columnTypeName.toUpperCase().equals("NUMERIC")) {
        	  // For these two types DECIMAL_DIGITS must be an Integer, unlike COLUMN_SIZE, which
        	  // is read as a String.
        	  scale = (Integer) map.get("DECIMAL_DIGITS");  
           }
           String isNull = (String) map.get("isNull");
           int columnType = (Integer) map.get("COLUMN_TYPE");
           int length = 0;
           String max = ""; 
           if (columnTypeName.toUpperCase().equals("CHAR")   || columnTypeName.toUpperCase().equals("NCHAR")  ||
	           columnTypeName.toUpperCase().equals("VARCHAR")    || columnTypeName.toUpperCase().equals("NVARCHAR")  ||
	           columnTypeName.toUpperCase().equals("BINARY")   || columnTypeName.toUpperCase().equals("VARBINARY")  ||
	           columnTypeName.toUpperCase().equals("DECIMAL") || columnTypeName.toUpperCase().equals("NUMERIC")) {
        	   length = Integer.valueOf(columnDisplaySize);
        	   // A size of 2000000, for example, sets max, while length keeps its value and so
        	   // takes the branch for columns without a length below.
        	   if (length > 1000000) { 
        		  max = "MAX"; 
        	   }
			  } else {
        		 length = 0;  
			 }
           /*没有定义长度的类型 例如int类型*/
           if (length == 0 || length > 1000000) {              
        	     // Only these three types take "(MAX)", and only when max was set. Every other
        	     // type without a usable length gets just NULL or NOT NULL.
        	     if (columnTypeName.toUpperCase().equals("VARCHAR") || columnTypeName.toUpperCase().equals("NVARCHAR")||
        	    	 columnTypeName.toUpperCase().equals("VARBINARY")) {
        	    	 if (max.equals("MAX")) {
        	    		 if (isNull.equals("1")) {
        	    			 sb.append("(" + max + ") NULL,");
        	    		 } else { 
        	    			 sb.append("(" + max + ") NOT NULL,");
        	    		 }
        	    	 }
        	     } else {
            	   if (isNull.equals("1"))  {
            	     sb.append(" NULL,");
            	   } else { 
            	     sb.append(" NOT NULL,");
            	   } 
        	     }
           } else {
        	   if (columnTypeName.toUpperCase().equals("DECIMAL") || columnTypeName.toUpperCase().equals("NUMERIC")) {
        		   if (isNull.equals("1")) {
        			   // DECIMAL with size "18", scale 2 and isNull "0" gives "(18,2) NOT NULL,".
        			   sb.append("(" + length + "," + scale + ") NULL,");
        		   } else { 
        			   sb.append("(" + length + "," + scale + ") NOT NULL,");
        		   } 
        	   } else { 
        		   if (isNull.equals("1")) {
        			   sb.append("(" + length + ") NULL,");
        		   } else { 
        			   sb.append("(" + length + ") NOT NULL,");
        		   } 
        	   }
           }
        }
        // The final comma is cut before " )" is added.
        String excuteSql = sb.toString().substring(0, sb.toString().trim().length() - 1) + " )";
        return excuteSql ;
	}
}
