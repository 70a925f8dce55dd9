/*
 * Dispatches each service call from actionCall to selectIndex or selectDB by the parameter's type.
 * Both paths follow the same steps: newPackage clamps the paging, the 0-based row offset is (page
 * - 1) * size, the matching rows are counted, one page is read, and fill trims it to the headers
 * and works out the page count. Filters come from the same Condition list on both sides and become
 * either a bool query or a parameterised where clause. The service log is sent from a finally
 * block, so a call that names a service tries to log both success and failure. No instance state
 * is shared between calls.
 */
package com.weltedex.internalInterface;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.DBUtil;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.entity.resource.RsServiceLogs;
import com.weltedex.internalInterface.set.InternalDBParameter;
import com.weltedex.kafka.producer.ProducerUtil;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one call of a published service: the paged, sorted and filtered query that an
 * InternalDBParameter describes, on an Elasticsearch type ("clouddb") or on the SQL of a JDBC
 * source ("db"), and returns the page as a DataPackage. A call that names a service is logged as
 * an RsServiceLogs message on the Kafka topic of config key rs_service_log (status "1" success,
 * "0" failure), which RsServiceLogHandler stores for the service log and the daily statistic.
 */
public class UtilSelect {

    private static final Logger log = LoggerFactory.getLogger(UtilSelect.class);

    /** A plain column name; anything else is refused before it reaches the SQL text. */
    private static final Pattern IDENTIFIER = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$]*");

    /** The row number column that DBUtil.getPageSql adds for Oracle. */
    private static final String ORACLE_ROW_COLUMN = "iswaprn";

    /**
     * Page size used when the request asks for fewer than one row per page; newPackage applies it.
     */
    private static final int DEFAULT_PAGER_SIZE = 10;

    /**
     * Returns the page or rethrows the query's exception unchanged. In both cases the finally
     * block logs the call, with the row and total counts on success (for example "rows: 10, total:
     * 25") or the exception class and message on failure.
     */
    public DataPackage actionCall(InternalDBParameter parameter) throws Exception {
        Date startDate = new Date();
        // Stays "0" unless the query returns, so any exception is logged as a failure.
        String status = "0";
        String message = null;
        try {
            // A null parameter fails here, and sendServiceLog then skips logging because it has no
            // service id to read.
            if (parameter == null || parameter.getDataSource() == null) {
                throw new IllegalArgumentException("service query without a data source");
            }
            DataPackage dataPackage;
            // The type is matched without regard to case, so "DB" and "CloudDB" are accepted too.
            if ("clouddb".equalsIgnoreCase(parameter.getType())) {
                dataPackage = selectIndex(parameter);
            } else if ("db".equalsIgnoreCase(parameter.getType())) {
                dataPackage = selectDB(parameter);
            } else {
                throw new IllegalArgumentException("unknown service query type: " + parameter.getType());
            }
            status = "1";
            message = "rows: " + dataPackage.getDataList().size() + ", total: " + dataPackage.getTotalCount();
            return dataPackage;
        } catch (Exception e) {
            // Captured before the rethrow so the finally block can put it in the log.
            message = e.getClass().getSimpleName() + ": " + e.getMessage();
            throw e;
        } finally {
            sendServiceLog(parameter, startDate, status, message);
        }
    }

    /**
     * Elasticsearch: every condition with a value is a must clause of one bool query; no condition
     * matches all documents.
     */
    private DataPackage selectIndex(InternalDBParameter parameter) throws Exception {
        // The index and document type come from the data source map, not from the request.
        Map<String, String> dataSource = parameter.getDataSource();
        String index = dataSource.get("es_index");
        String docType = dataSource.get("es_doctype");
        if (StringUtils.isBlank(index) || StringUtils.isBlank(docType)) {
            throw new IllegalArgumentException("es_index and es_doctype are required");
        }
        DataPackage dataPackage = newPackage(parameter);
        // Offset in documents: page 3 with 10 per page starts at document 20.
        int from = (dataPackage.getCurrentPage() - 1) * dataPackage.getPagerSize();
        QueryBuilder query = getIndexQuery(parameter.getConditionList());
        // Stays empty when no sort field is set, and the search is then sent without sorts.
        List<SortBuilder> sorts = new ArrayList<SortBuilder>();
        if (StringUtils.isNotBlank(parameter.getSortField())) {
            sorts.add(SortBuilders.fieldSort(parameter.getSortField()).order(isDesc(parameter) ? SortOrder.DESC : SortOrder.ASC));
        }
        CloudIndexClient client = EsUtil.getICloudIndexClient(dataSource);
        try {
            // Count and search use the same query, so the total and the page agree unless the
            // index changes between the two calls.
            long total = client.countByQuery(index, docType, query);
            List<Map<String, Object>> hits = client.searchByQuery(index, docType, query, from, dataPackage.getPagerSize(),
                    sorts.toArray(new SortBuilder[sorts.size()]));
            fill(dataPackage, total, hits, parameter.getDataColumnList());
        } finally {
            // Closed even when the count or the search throws.
            client.close();
        }
        return dataPackage;
    }

    /**
     * Builds the filter; conditions without a field name or value are skipped, and a missing mark
     * counts as "term". The SQL marks are accepted here too, so either mark set works on an index.
     */
    static QueryBuilder getIndexQuery(List<Condition> conditions) {
        BoolQueryBuilder bool = QueryBuilders.boolQuery();
        boolean any = false;
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (!hasValue(condition)) {
                    continue;
                }
                String field = condition.getFieldName();
                String value = condition.getFieldValue();
                // The mark is trimmed and lowercased, so " LIKE " and "like" reach the same case.
                String mark = condition.getCondMark() == null ? "term" : condition.getCondMark().trim().toLowerCase();
                switch (mark) {
                    case "term":
                    case "=":
                        bool.must(QueryBuilders.termQuery(field, value));
                        break;
                    case "prefix":
                    // "like" is read as a prefix match, the same meaning the SQL side gives it by
                    // appending a percent sign.
                    case "like":
                        bool.must(QueryBuilders.prefixQuery(field, value));
                        break;
                    // Example: "ab" becomes "*ab*", while "a?c" is used as given.
                    case "wildcard":
                        // A value without wildcard characters matches anywhere in the field.
                        bool.must(QueryBuilders.wildcardQuery(field,
                                value.contains("*") || value.contains("?") ? value : "*" + value + "*"));
                        break;
                    case "match":
                        bool.must(QueryBuilders.matchQuery(field, value));
                        break;
                    case "<":
                        // Range bounds go in as the condition's string value.
                        bool.must(QueryBuilders.rangeQuery(field).lt(value));
                        break;
                    case "<=":
                        bool.must(QueryBuilders.rangeQuery(field).lte(value));
                        break;
                    case ">":
                        bool.must(QueryBuilders.rangeQuery(field).gt(value));
                        break;
                    case ">=":
                        bool.must(QueryBuilders.rangeQuery(field).gte(value));
                        break;
                    case "<>":
                    case "!=":
                        // Not-equal becomes a must_not clause and still sets any, so a query made
                        // only of such clauses matches every document except those with that term.
                        bool.mustNot(QueryBuilders.termQuery(field, value));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown condition mark: " + condition.getCondMark());
                }
                any = true;
            }
        }
        // With no usable condition a match-all query is returned instead of an empty bool.
        return any ? bool : QueryBuilders.matchAllQuery();
    }

    /**
     * JDBC: the service SQL is wrapped as a derived table, filtered by the conditions (values as
     * parameters), sorted and cut to the page.
     */
    private DataPackage selectDB(InternalDBParameter parameter) throws Exception {
        Map<String, String> dataSource = parameter.getDataSource();
        // Trailing semicolons are removed because the SQL is placed inside parentheses below,
        // where a semicolon would break the statement.
        String sql = trimSql(parameter.getSql());
        if (StringUtils.isBlank(sql)) {
            throw new IllegalArgumentException("the service has no SQL");
        }
        DataPackage dataPackage = newPackage(parameter);
        int from = (dataPackage.getCurrentPage() - 1) * dataPackage.getPagerSize();
        List<Object> params = new ArrayList<Object>();
        // getWhere fills params in the order of its placeholders, so the same list binds both the
        // count and the page query.
        String where = getWhere(parameter.getConditionList(), params);
        String order = "";
        if (StringUtils.isNotBlank(parameter.getSortField())) {
            // The sort column goes through identifier because it is written into the SQL text, not
            // bound; the direction is only ever asc or desc.
            order = " order by " + identifier(parameter.getSortField()) + (isDesc(parameter) ? " desc" : " asc");
        }
        // The derived table gets the alias rs_q, which databases such as MySQL require. Example:
        // "select a, b from t" with condition a = "1" gives "select * from (select a, b from t)
        // rs_q where a = ?".
        String select = "select * from (" + sql + ") rs_q" + where;
        Connection conn = DBUtil.getConnection(dataSource);
        // Checked so that a missing connection fails with the database URL instead of a
        // NullPointerException in count.
        if (conn == null) {
            throw new SQLException("no connection to " + dataSource.get("db_url"));
        }
        try {
            // The count runs without the order clause, which the total does not need.
            long total = count(conn, select, params);
            List<Map<String, Object>> rows = page(conn, select + order, dataSource.get("db_type"), params, from,
                    dataPackage.getPagerSize());
            fill(dataPackage, total, rows, parameter.getDataColumnList());
        } finally {
            // Closed in finally so that a failed count or page does not leave the connection open.
            DBUtil.closeConn(conn);
        }
        return dataPackage;
    }

    /**
     * Returns "" when no condition has a value, so the select stays unfiltered. Example: name like
     * "Li" and age >= "30" give " where name like ? and age >= ?" with params ["Li%", "30"].
     */
    private static String getWhere(List<Condition> conditions, List<Object> params) {
        StringBuilder where = new StringBuilder();
        if (conditions == null) {
            return "";
        }
        for (Condition condition : conditions) {
            if (!hasValue(condition)) {
                continue;
            }
            // A missing mark means equality.
            String mark = condition.getCondMark() == null ? "=" : condition.getCondMark().trim().toLowerCase();
            String value = condition.getFieldValue();
            switch (mark) {
                case "=":
                case "<":
                case "<=":
                case ">":
                case ">=":
                case "<>":
                    break;
                // "!=" is written as the standard "<>".
                case "!=":
                    mark = "<>";
                    break;
                case "like":
                    // Like the index side (like -> prefix): starts with the value, unless the value
                    // brings its own wildcards.
                    if (!value.contains("%") && !value.contains("_")) {
                        // Example: "Li" becomes "Li%", while "L_" or "%Li" keep their form.
                        value = value + "%";
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown condition mark: " + condition.getCondMark());
            }
            where.append(where.length() == 0 ? " where " : " and ");
            where.append(identifier(condition.getFieldName())).append(' ').append(mark).append(" ?");
            // Values stay strings and are bound as parameters, never written into the SQL text.
            params.add(value);
        }
        return where.toString();
    }

    /**
     * Counts the rows of a select; params are bound in order from 1.
     */
    public static long count(Connection conn, String select, List<Object> params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The select is wrapped again under its own alias so that a where clause inside it is
            // counted as filtered.
            ps = conn.prepareStatement("select count(1) from (" + select + ") rs_c");
            bind(ps, params);
            rs = ps.executeQuery();
            // A result with no row counts as zero.
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            DBUtil.closeRs(rs);
            DBUtil.closeStmt(ps);
        }
    }

    /**
     * Reads size rows of a select from row start (0-based); size &lt;= 0 reads all rows. MySQL is
     * cut by a LIMIT on the select itself (DBUtil.getPageSql wraps it in a derived table, whose
     * ORDER BY MariaDB drops), Oracle by DBUtil.getPageSql, other databases (SQL Server, DB2, ...)
     * by skipping rows on the JDBC side.
     */
    public static List<Map<String, Object>> page(Connection conn, String select, String dbType, List<Object> params,
                                                 int start, int size) throws SQLException {
        // With size <= 0 the select runs unchanged and skip stays 0, so every row is read.
        String sql = select;
        int skip = 0;
        if (size > 0) {
            String paged = null;
            if ("mysql".equalsIgnoreCase(dbType)) {
                // Example: start 20 and size 10 give " limit 20, 10".
                paged = select + " limit " + start + ", " + size;
            } else if ("oracle".equalsIgnoreCase(dbType)) {
                paged = DBUtil.getPageSql(select, dbType, start, size);
            }
            // If there is no paging SQL for the database, or DBUtil.getPageSql returns the select
            // unchanged, the rows before start are skipped while reading instead.
            if (paged == null || paged.equals(select)) {
                skip = start;
            } else {
                sql = paged;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sql);
            if (size > 0 && skip > 0) {
                // The driver is limited to skip + size rows, e.g. 30 rows for start 20 and size
                // 10.
                ps.setMaxRows(skip + size);
            }
            bind(ps, params);
            rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            int row = 0;
            while (rs.next()) {
                // Counts every row read, so the first skip rows are dropped.
                if (row++ < skip) {
                    continue;
                }
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    String label = meta.getColumnLabel(i);
                    // This column is dropped for every database type, so a service column labelled
                    // iswaprn never appears in a page.
                    if (ORACLE_ROW_COLUMN.equalsIgnoreCase(label)) {
                        continue;
                    }
                    // Keyed by column label, so an alias in the service SQL names the map key.
                    map.put(label, value(rs.getObject(i)));
                }
                rows.add(map);
                // Stops at size rows; this is needed when no paged SQL applies and setMaxRows was
                // not set, as when skip is 0.
                if (size > 0 && rows.size() >= size) {
                    break;
                }
            }
        } finally {
            DBUtil.closeRs(rs);
            DBUtil.closeStmt(ps);
        }
        return rows;
    }

    /**
     * JDBC parameters are numbered from 1, hence i + 1.
     */
    private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
        }
    }

    /** LOBs are read into a String or bytes, so that the row can be serialised. */
    private static Object value(Object value) throws SQLException {
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            // The whole LOB is read, starting at position 1 as JDBC numbers it.
            return clob.getSubString(1, (int) clob.length());
        }
        if (value instanceof Blob) {
            Blob blob = (Blob) value;
            return blob.getBytes(1, (int) blob.length());
        }
        return value;
    }

    /**
     * Checks that a name is a plain column name, so that it can go into the SQL text.
     */
    public static String identifier(String name) {
        // Null becomes "" and fails the pattern, so it is refused like any other bad name.
        // Example: "user_name" passes, while "a.b" and "name desc" are refused.
        String trimmed = name == null ? "" : name.trim();
        if (!IDENTIFIER.matcher(trimmed).matches()) {
            throw new IllegalArgumentException("illegal column name: " + name);
        }
        return trimmed;
    }

    private static String trimSql(String sql) {
        if (sql == null) {
            return null;
        }
        String trimmed = sql.trim();
        // Loops so that several trailing semicolons with spaces between them, such as "select 1 ;
        // ;", are all removed.
        while (trimmed.endsWith(";")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
        }
        return trimmed;
    }

    /**
     * The field name must not be blank, but a value of spaces counts as present, because only a
     * null or "" value is skipped.
     */
    private static boolean hasValue(Condition condition) {
        return condition != null && StringUtils.isNotBlank(condition.getFieldName())
                && condition.getFieldValue() != null && !condition.getFieldValue().isEmpty();
    }

    /**
     * Any sort type other than "desc", including null, sorts ascending.
     */
    private static boolean isDesc(InternalDBParameter parameter) {
        return "desc".equalsIgnoreCase(parameter.getSortType());
    }

    private static DataPackage newPackage(InternalDBParameter parameter) {
        DataPackage dataPackage = new DataPackage();
        // Page numbers below 1 become 1, so the offset never goes negative.
        dataPackage.setCurrentPage(parameter.getCurrentPage() < 1 ? 1 : parameter.getCurrentPage());
        dataPackage.setPagerSize(parameter.getPagerSize() < 1 ? DEFAULT_PAGER_SIZE : parameter.getPagerSize());
        dataPackage.setDataColumnList(parameter.getDataColumnList());
        return dataPackage;
    }

    /**
     * Keeps, in header order, only the columns the headers name (matched without regard to case);
     * with no headers the rows stay whole.
     */
    private static void fill(DataPackage dataPackage, long total, List<Map<String, Object>> rows, List<Header> headers) {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                if (headers == null || headers.isEmpty()) {
                    dataList.add(row);
                    continue;
                }
                // Lowercased row keys map back to the real key, so header "NAME" finds column
                // "name".
                Map<String, String> keys = new HashMap<String, String>();
                for (String key : row.keySet()) {
                    keys.put(key.toLowerCase(), key);
                }
                Map<String, Object> kept = new LinkedHashMap<String, Object>();
                for (Header header : headers) {
                    String name = header.getFieldlableName();
                    if (name != null) {
                        String key = keys.get(name.toLowerCase());
                        // A header with no matching column still appears, with null, so every kept
                        // row has the same keys.
                        kept.put(name, key == null ? null : row.get(key));
                    }
                }
                dataList.add(kept);
            }
        }
        dataPackage.setDataList(dataList);
        dataPackage.setTotalCount(total);
        int size = dataPackage.getPagerSize();
        // Rounds up: 25 rows at 10 per page give (25 + 9) / 10 = 3 pages, and a total of 0 gives 0
        // pages. newPackage keeps the size at least 1, so there is no division by zero.
        dataPackage.setTotalPage((int) ((total + size - 1) / size));
    }

    /**
     * Sends the service log; a failure here is logged and never fails the query.
     */
    private void sendServiceLog(InternalDBParameter parameter, Date startDate, String status, String message) {
        // Calls without a service id are not logged.
        if (parameter == null || StringUtils.isBlank(parameter.getServiceId())) {
            return;
        }
        try {
            Date endDate = new Date();
            RsServiceLogs serviceLog = new RsServiceLogs();
            serviceLog.setServiceId(parameter.getServiceId());
            serviceLog.setServiceName(parameter.getServiceName());
            serviceLog.setClientId(parameter.getClientId());
            serviceLog.setClientName(parameter.getClientName());
            serviceLog.setStartDate(startDate);
            serviceLog.setEndDate(endDate);
            // Duration in milliseconds from the start of actionCall to this point.
            serviceLog.setDuration(endDate.getTime() - startDate.getTime());
            // The call's own arguments only: the data source (with its password) stays out.
            Map<String, Object> arguments = new LinkedHashMap<String, Object>();
            arguments.put("conditionList", parameter.getConditionList());
            arguments.put("currentPage", parameter.getCurrentPage());
            serviceLog.setParameter(JSON.toJSONString(arguments));
            serviceLog.setStatus(status);
            serviceLog.setLog(message);
            serviceLog.setCreateDate(endDate);
            // The topic name is read from the Kafka configuration under rs_service_log, and the
            // message is the log entity as JSON.
            ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("rs_service_log"),
                    JSON.toJSONString(serviceLog));
        } catch (Exception e) {
            // Caught here so a logging failure does not replace the query's result or its
            // exception.
            log.error("sending the service log failed, service " + parameter.getServiceId(), e);
        }
    }
}
