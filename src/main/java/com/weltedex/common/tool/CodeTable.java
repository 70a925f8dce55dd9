package com.weltedex.common.tool;

/**
 * Code tables shared by the modules.
 */
public class CodeTable {

    /**
     * The kinds of database a DatabaseManager can hold: the 8-digit type code stored in
     * DatabaseManager.type and the name the SQL helpers compare (without regard to case).
     */
    public enum DataSourceType {
        MySQL("00000000", "MySQL"),
        Oracle("00000001", "Oracle"),
        SQLServer("00000002", "SQLServer"),
        Presto("00000003", "Presto"),
        /** HBase through Phoenix; DataTypeUtil tells it apart. */
        HBase("00000004", "HBase"),
        /** Greenplum, or any PostgreSQL server: the PostgreSQL driver, tables of the schema public. */
        Greenplum("00000005", "Greenplum"),
        ElasticSearch("00000200", "ElasticSearch");

        private final String code;

        private final String name;

        DataSourceType(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /** The type with this code, or null. */
        public static DataSourceType ofCode(String code) {
            for (DataSourceType type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return null;
        }
    }
}
