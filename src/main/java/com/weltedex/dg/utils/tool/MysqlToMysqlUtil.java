/*
 * Builds a MySQL CREATE TABLE statement for tableName with one column clause per metadata map, in
 * list order. Each map must give COLUMN_NAME, TYPE_NAME, COLUMN_SIZE and isNull as Strings and
 * COLUMN_TYPE as an Integer; ENUM, SET and DECIMAL also use VALUE_LIST or DECIMAL_DIGITS. A column
 * is nullable only when isNull is "1", and a missing isNull or COLUMN_TYPE throws
 * NullPointerException.
 */
package com.weltedex.dg.utils.tool;

import java.util.List;
import java.util.Map;

public class MysqlToMysqlUtil {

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
           int length = 0;
           // The size is dropped for floating, BLOB, date/time and unsigned types and when COLUMN_SIZE is
           // empty. Sizes above 1000000 are also written without a length.
           if (columnDisplaySize == null || columnDisplaySize.equals("") || 
        		 columnTypeName.equals("FLOAT")   || columnTypeName.equals("DOUBLE")  ||
		         columnTypeName.equals("TINYBLOB")  ||
		         columnTypeName.equals("BLOB")   || columnTypeName.equals("MEDIUMBLOB")  ||
	             columnTypeName.equals("LONGBLOB")  || columnTypeName.equals("DATETIME")  ||
	             columnTypeName.equals("DATE")  || columnTypeName.equals("TIMESTAMP")  || columnTypeName.contains("UNSIGNED")) {
				 length = 0;
		   } else {
			 // COLUMN_SIZE must be numeric text here, or NumberFormatException is thrown.
			 length = Integer.valueOf(columnDisplaySize);
		   }
           /*没有定义长度的类型 例如int类型*/
           if (length == 0 || length > 1000000) {              
              if (isNull.equals("1"))  {
            	  sb.append(" NULL,");
              } else { 
            	  sb.append(" NOT NULL,");
              }
           } else {
        	   // ENUM and SET get the value list of the source column (VALUE_LIST), DECIMAL its
        	   // precision and scale (DECIMAL_DIGITS).
        	   if (columnTypeName.equals("ENUM")) {
        		  if (isNull.equals("1")) {
        			  // VALUE_LIST is appended right after the type name with nothing added around
        			  // it.
        			  sb.append(map.get("VALUE_LIST") + " NULL,");
        		  } else { 
        			  sb.append(map.get("VALUE_LIST") + " NOT NULL,");
        		  }
        	   } else if (columnTypeName.equals("SET")) {
        		   if (isNull.equals("1")) {
        			   sb.append(map.get("VALUE_LIST") + " NULL,");
        		   } else { 
        			   sb.append(map.get("VALUE_LIST") + " NOT NULL,");
        		   }
        	   } else if (columnTypeName.equals("DECIMAL")) {
        		   if (isNull.equals("1")) {
        			   sb.append("(" + length + "," + map.get("DECIMAL_DIGITS") + ") NULL,");
        		   } else { 
        			   sb.append("(" + length + "," + map.get("DECIMAL_DIGITS") + ") NOT NULL,");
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
        // The last character, the final comma, is cut before " )" is added. With an empty column
        // list the opening parenthesis is cut instead, giving "create table t )".
        String excuteSql = sb.toString().substring(0, sb.toString().trim().length() - 1) + " )";
        return excuteSql ;
	}
}
