/*
 * Checks whether a table and filter set described by a DBInsertSet form a count query that the
 * target database accepts. Table, field, bracket and connector values are first checked against
 * character rules, then the query is built, run over a JDBC connection opened from the data source
 * settings, and closed. Any rule failure or SQLException gives false.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.dg.utils.InitWorkflowPara.DBDataSource;
import com.weltedex.dubbo.interprovider.dg.IDgSqlCheckProvider;
import com.weltedex.workflow.utils.RelDBCondition;
import com.weltedex.workflow.workflowui.base.UIQueryBuilder;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DgSqlCheckProviderImpl implements IDgSqlCheckProvider{

	@Override
	public boolean checkSql(DBInsertSet dbInsertSet) throws DubboProviderException {
		String sourceTypeInt = dbInsertSet.getDbType() ;
		String datasourceId = dbInsertSet.getDataSourceId() ;
		Map<String,String> dsMap = null ;
		try {
			// The data source lookup runs before any validation; its failure is wrapped as
			// DubboProviderException.
			dsMap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId) ;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		String tableName = dbInsertSet.getTableName() ;
		List<UIQueryBuilder> queryBuilderList = dbInsertSet.getQueryBuilderList() ;
		Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    if (!isIdentifier(tableName)) {
	    	return false ;
	    }
	    StringBuffer countSql = new StringBuffer("select count(1) from ");
	    countSql.append(tableName) ;
	    if (queryBuilderList !=null && queryBuilderList.size() > 0) {
			countSql.append(" where ") ;
			for (UIQueryBuilder uiQueryBuilder : queryBuilderList) {
				// Every builder is validated before its clause is appended; one bad value rejects
				// the whole check without connecting.
				if (!isIdentifier(uiQueryBuilder.getFieldName())
						|| !isBracket(uiQueryBuilder.getFirstBracket(), '(')
						|| !isBracket(uiQueryBuilder.getSencondBracket(), ')')
						|| !isAndOr(uiQueryBuilder.getAndOr())) {
					return false ;
				}
				// Each clause compares the field with null, e.g. field age, brackets "(" and ")",
				// andOr "and" gives "( age <op>  null  ) and ", where the operator text comes from
				// RelDBCondition; the connector is appended after every clause, including the
				// last.
				countSql.append(uiQueryBuilder.getFirstBracket() == null ? "" : uiQueryBuilder.getFirstBracket())
					.append(" ").append(uiQueryBuilder.getFieldName()).append(" ")
					.append(RelDBCondition.getName(uiQueryBuilder.getCondition())).append(" ").append(" null ").append(" ")
					.append(uiQueryBuilder.getSencondBracket() == null ? "" : uiQueryBuilder.getSencondBracket())
					.append(" ").append(uiQueryBuilder.getAndOr() == null ? "" : uiQueryBuilder.getAndOr()).append(" ") ;
			}
		}
	    try {
	    	int count = 0 ;
			con = DSUtils.getConn(dsMap.get("db_drivename") , dsMap.get("db_url") , dsMap.get("db_username"), dsMap.get("db_password")) ;
			pstmt = con.prepareStatement(countSql.toString()) ;
			rs = pstmt.executeQuery() ;
			// The count is read, but the result is true whenever the statement executes, whatever
			// the row count.
			if (rs.next()) {
				count = rs.getInt(1);
			}
			return true ;
		} catch (SQLException e) {
			e.printStackTrace() ;
			return false ;
		} finally {
			// Closed in reverse order of opening; a close error is printed and does not change the
			// returned value.
			try {
				if (rs != null) {
					rs.close();
				}

				if (pstmt != null) {
					pstmt.close();
				}

				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
	}

	/**
	 * Accepts names made of letters, digits and _ $ # . " ` [ ] after trimming; e.g.
	 * "dbo.[orders]" passes while "orders; x" fails on the semicolon and the space.
	 */
	private static boolean isIdentifier(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false ;
		}
		for (char c : s.trim().toCharArray()) {
			if (!Character.isLetterOrDigit(c) && "_$#.\"`[]".indexOf(c) < 0) {
				return false ;
			}
		}
		return true ;
	}

	/**
	 * Null or empty passes; otherwise only the given bracket and whitespace are allowed, so "(("
	 * passes for '(' but "(a" fails.
	 */
	private static boolean isBracket(String s, char bracket) {
		if (s == null) {
			return true ;
		}
		for (char c : s.toCharArray()) {
			if (c != bracket && !Character.isWhitespace(c)) {
				return false ;
			}
		}
		return true ;
	}

	/**
	 * Blank means no connector; otherwise only and or or, in any letter case.
	 */
	private static boolean isAndOr(String s) {
		if (s == null || s.trim().isEmpty()) {
			return true ;
		}
		String v = s.trim() ;
		return "and".equalsIgnoreCase(v) || "or".equalsIgnoreCase(v) ;
	}
}
