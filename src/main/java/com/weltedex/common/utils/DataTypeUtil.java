package com.weltedex.common.utils;

import com.weltedex.common.tool.CodeTable.DataSourceType;

/**
 * Reads the 8-digit database type codes of DatabaseManager.type (CodeTable.DataSourceType).
 */
public class DataTypeUtil {

    /**
     * The database name of a type code ("MySQL", "Oracle", "SQLServer", "Presto", "HBase",
     * "ElasticSearch"); an unknown or null code gives "".
     */
    public static String getTypeStr(String typeCode) {
        DataSourceType type = DataSourceType.ofCode(typeCode);
        return type == null ? "" : type.getName();
    }

    /** MySQL, Oracle, SQL Server or Greenplum (PostgreSQL): the types reached through a plain JDBC pool. */
    public static boolean isRdbType(String typeCode) {
        DataSourceType type = DataSourceType.ofCode(typeCode);
        return type == DataSourceType.MySQL || type == DataSourceType.Oracle || type == DataSourceType.SQLServer
                || type == DataSourceType.Greenplum;
    }

    public static boolean isGreenplum(String typeCode) {
        return DataSourceType.ofCode(typeCode) == DataSourceType.Greenplum;
    }

    public static boolean isEs(String typeCode) {
        return DataSourceType.ofCode(typeCode) == DataSourceType.ElasticSearch;
    }

    public static boolean isHbase(String typeCode) {
        return DataSourceType.ofCode(typeCode) == DataSourceType.HBase;
    }

    public static boolean isPresto(String typeCode) {
        return DataSourceType.ofCode(typeCode) == DataSourceType.Presto;
    }
}
