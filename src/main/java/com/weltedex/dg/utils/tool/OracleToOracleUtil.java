/*
 * Builds an Oracle CREATE TABLE statement from column maps shaped as in the MySQL builder, giving
 * a length only to CHAR, NVARCHAR2, RAW and VARCHAR2. Every other type, NUMBER included, is
 * written bare with NULL or NOT NULL, and isNull "1" alone means nullable.
 */
package com.weltedex.dg.utils.tool;

import java.util.List;
import java.util.Map;

public class OracleToOracleUtil {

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
           String isNull = (String) map.get("isNull");
           int columnType = (Integer) map.get("COLUMN_TYPE");
           /*oracle长度*/
           int length = 0;
           if (columnTypeName.equals("CHAR")   || columnTypeName.equals("NVARCHAR2")  ||
        	   columnTypeName.equals("RAW")    || columnTypeName.equals("VARCHAR2")) {
        	     // COLUMN_SIZE must be numeric text for these four types, or NumberFormatException
        	     // is thrown.
        	     length = Integer.valueOf(columnDisplaySize); 
			  } else {
        		 length = 0;  
			 }
           /*oracle没有定义长度的类型 例如int类型*/
           if (length == 0 || length > 1000000) {              
              if (isNull.equals("1"))  {
            	  sb.append(" NULL,");
              } else { 
            	  sb.append(" NOT NULL,");
              }
           } else { 
        	   // VARCHAR2 of size "50" with isNull "0" gives " VARCHAR2(50) NOT NULL,".
        	   if (isNull.equals("1")) {
        		   sb.append("(" + length + ") NULL,");
        	   } else { 
        		   sb.append("(" + length + ") NOT NULL,");
        	   } 
           }
        }
        // The final comma is cut before " )" is added.
        String excuteSql = sb.toString().substring(0, sb.toString().trim().length() - 1) + " )";
        return excuteSql ;
	}
}
