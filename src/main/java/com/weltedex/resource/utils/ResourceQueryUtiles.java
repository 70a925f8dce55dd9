package com.weltedex.resource.utils;

import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.DBUtil;
import com.weltedex.entity.resource.QueryEntry;
import com.weltedex.internalInterface.UtilSelect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads the rows of a relation table that belong to one master record. The clauses come from
 * IRsDcRelationProvider.queryInfo: conditions ("rt.c1=? and rt.c2=?", bound 1-based from
 * parameteMap, parameteCount values) fix the relation columns to the master record's values, and
 * relationConditions ("mt.m1=rt.c1 and ...") join the master table, which then must hold a row
 * for each relation row returned. The data source is a JDBC source in the db_* keys of
 * DBUtil.getConnection (db_drivename, db_url, db_username, db_password, db_type).
 */
public class ResourceQueryUtiles {

    private static final String IDENTIFIER = "[\\p{L}_][\\p{L}\\p{N}_$]*";

    private static final Pattern TABLE = Pattern.compile(IDENTIFIER + "(\\." + IDENTIFIER + ")?");

    private static final Pattern CONDITIONS = Pattern.compile(
            "rt\\." + IDENTIFIER + "\\s*=\\s*\\?(\\s+and\\s+rt\\." + IDENTIFIER + "\\s*=\\s*\\?)*",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern RELATION_CONDITIONS = Pattern.compile(
            "mt\\." + IDENTIFIER + "\\s*=\\s*rt\\." + IDENTIFIER
                    + "(\\s+and\\s+mt\\." + IDENTIFIER + "\\s*=\\s*rt\\." + IDENTIFIER + ")*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The rows of the page that queryEntry names, each a column name to value map.
     */
    public List getDataList(Map<String, String> dsmap, QueryEntry queryEntry, Map<String, Object> resultMap)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String select = getSelect(queryEntry, resultMap, params);
        int pageSize = Math.max(queryEntry.getPageSize(), 0);
        int start = (Math.max(queryEntry.getPageNum(), 1) - 1) * pageSize;
        Connection conn = getConnection(dsmap);
        try {
            return UtilSelect.page(conn, select, dsmap.get("db_type"), params, start, pageSize);
        } finally {
            DBUtil.closeConn(conn);
        }
    }

    /**
     * The number of related rows over all pages.
     */
    public int getTotalNum(Map<String, String> dsmap, QueryEntry queryEntry, Map<String, Object> resultMap)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String select = getSelect(queryEntry, resultMap, params);
        Connection conn = getConnection(dsmap);
        try {
            return (int) UtilSelect.count(conn, select, params);
        } finally {
            DBUtil.closeConn(conn);
        }
    }

    private static Connection getConnection(Map<String, String> dsmap) throws SQLException {
        Connection conn = dsmap == null ? null : DBUtil.getConnection(dsmap);
        if (conn == null) {
            throw new SQLException("no connection to the relation's data source");
        }
        return conn;
    }

    /**
     * Builds the select and fills params; the clauses and table names go into the SQL text only
     * after they are checked to have the shape queryInfo gives them.
     */
    private static String getSelect(QueryEntry queryEntry, Map<String, Object> resultMap, List<Object> params) {
        if (queryEntry == null || resultMap == null) {
            throw new IllegalArgumentException("a relation query needs the query entry and the relation info");
        }
        String relationTable = table(queryEntry.getRelationTableName());
        String conditions = String.valueOf(resultMap.get("conditions")).trim();
        if (!CONDITIONS.matcher(conditions).matches()) {
            throw new IllegalArgumentException("illegal relation conditions: " + conditions);
        }
        StringBuilder select = new StringBuilder("select rt.* from ").append(relationTable).append(" rt where ")
                .append(conditions);
        if (StringUtils.isNotBlank(queryEntry.getMasterTableName())) {
            String relationConditions = String.valueOf(resultMap.get("relationConditions")).trim();
            if (!RELATION_CONDITIONS.matcher(relationConditions).matches()) {
                throw new IllegalArgumentException("illegal relation join: " + relationConditions);
            }
            select.append(" and exists (select 1 from ").append(table(queryEntry.getMasterTableName()))
                    .append(" mt where ").append(relationConditions).append(')');
        }
        int count = conditions.length() - conditions.replace("?", "").length();
        Object declared = resultMap.get("parameteCount");
        if (declared != null && Integer.parseInt(String.valueOf(declared)) != count) {
            throw new IllegalArgumentException("parameteCount " + declared + " does not match " + count + " conditions");
        }
        Map<?, ?> values = (Map<?, ?>) resultMap.get("parameteMap");
        for (int i = 1; i <= count; i++) {
            // After a JSON round trip (Dubbo, REST) the keys are strings.
            Object value = values == null ? null : values.containsKey(i) ? values.get(i) : values.get(String.valueOf(i));
            params.add(value);
        }
        return select.toString();
    }

    private static String table(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (!TABLE.matcher(trimmed).matches()) {
            throw new IllegalArgumentException("illegal table name: " + name);
        }
        return trimmed;
    }
}
