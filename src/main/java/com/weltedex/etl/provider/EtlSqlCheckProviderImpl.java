/*
 * Checks whether a filtered row count on a user-chosen table can run against a configured data
 * source. The data source settings are looked up first, then the table name and each filter's
 * field, brackets and and/or joiner are matched against fixed patterns, and any mismatch returns
 * false before a connection is opened. When the checks pass, a count query is built with every
 * condition value set to null and executed once, and success depends only on the query running,
 * not on the count it returns.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.dubbo.interprovider.etl.IEtlSqlCheckProvider;
import com.weltedex.etl.utils.InitWorkflowPara.DBDataSource;
import com.weltedex.workflow.utils.RelDBCondition;
import com.weltedex.workflow.workflowui.base.UIQueryBuilder;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description: ETL sql校验接口服务
 */
public class EtlSqlCheckProviderImpl implements IEtlSqlCheckProvider {

    /**
     * Table and field names may contain only letters, digits, underscore, $, #, dots, quotes,
     * backticks and square brackets, and at least one character is required.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[\\p{L}\\p{N}_$#.\"`\\[\\]]+");
    /**
     * Bracket parts may hold only parentheses and whitespace, including an empty string.
     */
    private static final Pattern BRACKET = Pattern.compile("[()\\s]*");
    /**
     * The joiner may be blank or a single "and" or "or" in any case, with optional surrounding
     * whitespace.
     */
    private static final Pattern AND_OR = Pattern.compile("(?i)\\s*(and|or)?\\s*");

    @Override
    public boolean checkSql(DBInsertSet dbInsertSet) throws DubboProviderException {
        String sourceTypeInt = dbInsertSet.getDbType();
        String datasourceId = dbInsertSet.getDataSourceId();

        Map<String, String> dsMap = null;
        try {
            // Lookup failures are wrapped and thrown, while a failed pattern check below returns
            // false instead.
            dsMap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        String tableName = dbInsertSet.getTableName();
        List<UIQueryBuilder> queryBuilderList = dbInsertSet.getQueryBuilderList();
        if (!isSafeQuery(tableName, queryBuilderList)) {
            return false;
        }

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        //条件值统一以 null 代入，只校验语句能否执行
        StringBuffer countSql = new StringBuffer("select count(1) from ");
        countSql.append(tableName);
        // With table orders and one filter whose field is status and whose brackets and joiner are
        // null, the text becomes "select count(1) from orders where" followed by status, the
        // condition name from RelDBCondition and null, separated by spaces.
        if (queryBuilderList != null && queryBuilderList.size() > 0) {
            countSql.append(" where ");
            for (UIQueryBuilder uiQueryBuilder : queryBuilderList) {
                countSql.append(uiQueryBuilder.getFirstBracket() == null ? "" : uiQueryBuilder.getFirstBracket())
                        .append(" ")
                        .append(uiQueryBuilder.getFieldName())
                        .append(" ")
                        .append(RelDBCondition.getName(uiQueryBuilder.getCondition()))
                        .append(" ")
                        .append(" null ")
                        .append(" ")
                        .append(uiQueryBuilder.getSencondBracket() == null ? "" : uiQueryBuilder.getSencondBracket())
                        .append(" ")
                        .append(uiQueryBuilder.getAndOr() == null ? "" : uiQueryBuilder.getAndOr())
                        .append(" ");
            }
        }

        try {
            int count = 0;
            con = DSUtils.getConn(dsMap.get("db_drivename"), dsMap.get("db_url"),
                    dsMap.get("db_username"), dsMap.get("db_password"));
            // The statement has no parameters bound; its text is fully built above.
            pstmt = con.prepareStatement(countSql.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing runs in reverse order of opening, and a failure while closing is printed
            // without changing the result.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (con != null) con.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The condition itself is not matched here; it is turned into text through RelDBCondition when
     * the query is built.
     */
    private static boolean isSafeQuery(String tableName, List<UIQueryBuilder> queryBuilderList) {
        if (tableName == null || !IDENTIFIER.matcher(tableName).matches()) {
            return false;
        }
        if (queryBuilderList != null) {
            for (UIQueryBuilder qb : queryBuilderList) {
                if ((qb.getFieldName() != null && !IDENTIFIER.matcher(qb.getFieldName()).matches())
                        || (qb.getFirstBracket() != null && !BRACKET.matcher(qb.getFirstBracket()).matches())
                        || (qb.getSencondBracket() != null && !BRACKET.matcher(qb.getSencondBracket()).matches())
                        || (qb.getAndOr() != null && !AND_OR.matcher(qb.getAndOr()).matches())) {
                    return false;
                }
            }
        }
        return true;
    }

}
