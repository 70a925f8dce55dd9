package com.weltedex.entity.contants;

import java.util.ArrayList;
import java.util.List;

/**
 * Database source type codes (DatabaseManager.type, DgDbSource.sourceType) and their names.
 */
public final class DbType {

    private static final String[][] TYPES = {
            {"00000000", "MySQL"},
            {"00000001", "Oracle"},
            {"00000002", "SQLServer"},
            {"00000003", "Presto"},
            {"00000004", "HBase"},
            {"00000005", "Greenplum"},
            {"00000006", "DB2"},
            {"00000200", "ElasticSearch"},
    };

    private DbType() {
    }

    /**
     * The name of a type code, or null for an unknown code.
     */
    public static String getName(String code) {
        for (String[] t : TYPES) {
            if (t[0].equals(code)) {
                return t[1];
            }
        }
        return null;
    }

    public static List<CommonType> getRelDataSourceList() {
        List<CommonType> list = new ArrayList<CommonType>();
        for (String[] t : TYPES) {
            list.add(new CommonType(t[1], t[0]));
        }
        return list;
    }
}
