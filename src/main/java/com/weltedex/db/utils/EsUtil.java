/*
 * Wraps an Elasticsearch-style index client for cached connections, queries, counts, document and
 * mapping writes, and bulk import from a relational database. Clients live in a static concurrent
 * map keyed by id; getIndexClient, init, updateClient and remove maintain it, while checkAvailable
 * and getICloudIndexClient build clients outside that cache. The query and count helpers read the
 * index mapping so that keyword fields get a substring wildcard, other fields get a match query,
 * and keys missing from the mapping are dropped. Many methods catch exceptions, log them and
 * return null, zero, false or an empty map instead of throwing. importFormDB streams rows from a
 * JDBC statement, resolves geometry column types from table metadata on the first row, converts
 * each column to a document field and saves one document per row.
 */
package com.weltedex.db.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.db.utils.geometry.Box;
import com.weltedex.db.utils.geometry.Circle;
import com.weltedex.db.utils.geometry.GeometryList;
import com.weltedex.db.utils.geometry.GeometryUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.IndexRuleMapping;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.vividsolutions.jts.geom.Geometry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.TIMESTAMP;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortBuilder;
import org.geotools.geojson.geom.GeometryJSON;

public class EsUtil {

    /**
     * 索引客户端的缓存，以 id 为键
     */
    private static Map<String, ICloudIndexClient> map = new ConcurrentHashMap<String, ICloudIndexClient>();

    private static final Logger log = LogManager.getLogger(EsUtil.class);

    /**
     * Returns the cached client for id, or builds one from comma-separated host:port urls and
     * caches it. A failed build returns null and caches nothing, so a later call with the same id
     * tries again.
     */
    public static ICloudIndexClient getIndexClient(String id, String urls, String clusterName) {
        if (map.containsKey(id)) {
            return map.get(id);
        } else {
            ICloudIndexClient client = createClient(urls, clusterName);
            if (client == null) {
                return null;
            }
            // The containsKey check above is not atomic with this insert. If another thread cached
            // a client for the same id first, the one built here is closed and the cached one is
            // returned, so only one client per id stays open.
            ICloudIndexClient existing = map.putIfAbsent(id, client);
            if (existing != null) {
                close(client);
                return existing;
            }
            return client;
        }
    }

    /**
     * Builds a single-host client from the dsmap keys "ip", "port" and "es_cluster". A missing or
     * non-numeric port throws NumberFormatException, and an unknown host throws
     * UnknownHostException. The client is not put in the cache, so closing it falls to the caller.
     */
    public static CloudIndexClient getICloudIndexClient(Map<String, String> dsmap)
            throws Exception {
        String ip = dsmap.get("ip");
        int port = Integer.parseInt(dsmap.get("port"));
        String clusterName = dsmap.get("es_cluster");
        CloudIndexClientConfig cfg = new CloudIndexClientConfig();
        cfg.setClusterName(clusterName);
        cfg.setTransportSniff(true);
        InetSocketTransportAddress host = new InetSocketTransportAddress(InetAddress.getByName(ip), port);
        List<InetSocketTransportAddress> list = new ArrayList<InetSocketTransportAddress>();
        list.add(host);
        cfg.setHosts(list);
        CloudIndexClient client = new CloudIndexClient(cfg);
        return client;
    }


    /**
     * Parses urls such as "host1:9300,host2,host3:9301": host2 does not split into exactly two
     * parts, so it is logged and skipped, and the other two become addresses. Unresolvable hosts
     * are printed and skipped. A non-numeric port makes Integer.valueOf throw
     * NumberFormatException, which is not caught here. The client is built even if no address
     * survives, and null comes back only when the constructor throws.
     */
    private static ICloudIndexClient createClient(String urls, String clusterName) {
        CloudIndexClientConfig cfg = new CloudIndexClientConfig();
        cfg.setClusterName(clusterName);
        cfg.setTransportSniff(true);
        List<InetSocketTransportAddress> list = Lists.newArrayList();
        for (String url : urls.split(",")) {
            String[] ipAndPort = url.split(":");
            if (ipAndPort.length != 2) {
                log.error("Illegal url.{url:" + urls + "}");
            } else {
                InetSocketTransportAddress host = null;
                try {
                    host = new InetSocketTransportAddress(InetAddress.getByName(ipAndPort[0]), Integer.valueOf(ipAndPort[1]));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                if (host != null) {
                    list.add(host);
                }
            }
        }
        cfg.setHosts(list);
        CloudIndexClient client = null;
        try {
            client = new CloudIndexClient(cfg);
        } catch (Exception e) {
            log.error("Connect elasticsearch failure.{urls:" + urls + ",clusterName:" + clusterName + "}", e);
        }
        return client;
    }

    /**
     * Runs a match_all search. On any failure, including a null client, it logs and returns null,
     * so callers must check for null.
     */
    public static List<Map<String, Object>> findAll(String indexName, String indexType, ICloudIndexClient client) {
        List<Map<String, Object>> list = null;
        try {
            list = client.searchByQuery(indexName, indexType, QueryBuilders.matchAllQuery());
        } catch (Exception e) {
            log.error("find all data of elasticsearch in indexName.indexType failure.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return list;
    }

    /**
     * Every entry becomes a must clause, so all of them have to match. Unlike findByPage and
     * count, keys are not checked against the mapping. A null or empty query leaves a bool query
     * with no clauses.
     */
    public static List<Map<String, Object>> findByMap(String indexName, String indexType, Map<String, Object> query, ICloudIndexClient client) {
        List<Map<String, Object>> list = null;
        try {
            BoolQueryBuilder q = QueryBuilders.boolQuery();
            if (query != null && !query.isEmpty()) {
                Iterator<String> it = query.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    q.must(QueryBuilders.matchQuery(key, query.get(key)));
                }
            }
            list = client.searchByQuery(indexName, indexType, q);
        } catch (Exception e) {
            log.error("find  data of elasticsearch in indexName.indexType by map failure.{indexName:" + indexName + ",indexType:" + indexType + ",query:" + JSON.toJSONString(query) + "}", e);
        }

        return list;
    }

    /**
     * begin and end are handed to the SDK unchanged. With query {name:"ab", age:3}, where name is
     * mapped as keyword and age as a number, the search requires name to match "*ab*" and age to
     * match 3. Keys absent from the mapping are ignored, so if none are mapped the bool query has
     * no clauses. Returns null on failure.
     */
    public static List<Map<String, Object>> findByPage(String indexName, String indexType, int begin, int end, ICloudIndexClient client, Map<String, Object> query, SortBuilder... sortBuilders) {
        List<Map<String, Object>> list = null;
        try {
            QueryBuilder queryBuilder = null;
            if (query != null && query.size() > 0) {
                // The mapping is fetched only when there are conditions; a mapping without
                // "properties" makes the containsKey call below fail, and the whole search then
                // returns null.
                Map<String, Object> mapping = client.getManager().getMapping(indexName, indexType);
                Map<String, Object> columns = (Map) mapping.get("properties");
                queryBuilder = QueryBuilders.boolQuery();
                Iterator<Map.Entry<String, Object>> iterator = query.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (columns.containsKey(entry.getKey())) {
                        Map<String, Object> column = (Map) columns.get(entry.getKey());
                        // A field entry with no "type" value is not "keyword", so it gets a match
                        // query.
                        String type = (String) column.get("type");
                        if ("keyword".equals(type)) {

                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.wildcardQuery(entry.getKey(), "*" + entry.getValue() + "*"));
                        } else {
                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()));
                        }
                    }
                }
            } else {
                queryBuilder = QueryBuilders.matchAllQuery();
            }
            // When no sortBuilders are passed, Java supplies an empty array here.
            list = client.searchByQuery(indexName, indexType, queryBuilder, begin, end, sortBuilders);
        } catch (Exception e) {
            log.error("find  data of elasticsearch in indexName.indexType by page failure.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return list;
    }

    /**
     * field names the field, and searchValue is the value searched for. If the field is not in the
     * mapping, the builder stays null and is passed on as it is.
     */
    public static List<Map<String, Object>> findByPage(String indexName, String indexType, int begin, int end, String field, String searchValue, ICloudIndexClient client) {
        List<Map<String, Object>> list = null;
        try {
            Map<String, Object> mapping = client.getManager().getMapping(indexName, indexType);
            Map<String, Object> columns = (Map) mapping.get("properties");
            QueryBuilder queryBuilder = null;
            // If field is not in the mapping, queryBuilder stays null, as the javadoc says.
            if (columns.containsKey(field)) {
                Map<String, Object> column = (Map) columns.get(field);
                String type = (String) column.get("type");
                if ("keyword".equals(type)) {
                    // A searchValue of "ab" becomes the pattern "*ab*", so any keyword value
                    // containing ab matches.
                    queryBuilder = QueryBuilders.wildcardQuery(field, "*" + searchValue + "*");
                } else {
                    queryBuilder = QueryBuilders.matchQuery(field, searchValue);
                }
            }

            // The cast passes a null array, not an array holding one null element.
            list = client.searchByQuery(indexName, indexType, queryBuilder, begin, end, (SortBuilder[]) null);
        } catch (Exception e) {
            log.error("find  data of elasticsearch in indexName.indexType by page failure.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }

        return list;
    }

    /**
     * Builds the same clauses as findByPage and asks the SDK for a hit count. The mapping is read
     * even when query is empty, so a missing index yields 0. Zero is also what every failure
     * returns, so an error cannot be told apart from an empty result.
     */
    public static int count(String indexName, String indexType, Map<String, Object> query, ICloudIndexClient client) {
        int count = 0;
        try {
            Map<String, Object> mapping = client.getManager().getMapping(indexName, indexType);
            Map<String, Object> columns = (Map) mapping.get("properties");
            QueryBuilder queryBuilder = null;
            if (query != null && query.size() > 0) {
                queryBuilder = QueryBuilders.boolQuery();
                Iterator<Map.Entry<String, Object>> iterator = query.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (columns.containsKey(entry.getKey())) {
                        Map<String, Object> column = (Map) columns.get(entry.getKey());
                        String type = (String) column.get("type");
                        if ("keyword".equals(type)) {

                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.wildcardQuery(entry.getKey(), "*" + entry.getValue() + "*"));
                        } else {
                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()));
                        }
                    }
                }
            } else {
                queryBuilder = QueryBuilders.matchAllQuery();
            }
            count = (int) client.countByQuery(indexName, indexType, queryBuilder);
        } catch (Exception e) {
            log.error("count  data of elasticsearch in indexName.indexType by page failure.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return count;
    }

    /**
     * Works like count, then narrows the hits to start_date between dateQuery's "start_date" and
     * "end_date". The range uses gte and lte, so both ends are inclusive. The bounds are passed
     * exactly as given.
     */
    public static int countByDate(String indexName, String indexType, Map<String, Object> query, ICloudIndexClient client, Map<String, Object> dateQuery) {
        int count = 0;
        try {
            Map<String, Object> mapping = client.getManager().getMapping(indexName, indexType);
            Map<String, Object> columns = (Map) mapping.get("properties");
            QueryBuilder queryBuilder = null;
            if (query != null && query.size() > 0) {
                queryBuilder = QueryBuilders.boolQuery();
                Iterator<Map.Entry<String, Object>> iterator = query.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (columns.containsKey(entry.getKey())) {
                        Map<String, Object> column = (Map) columns.get(entry.getKey());
                        String type = (String) column.get("type");
                        if ("keyword".equals(type)) {
                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.wildcardQuery(entry.getKey(), "*" + entry.getValue() + "*"));
                        } else {
                            ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()));
                        }
                    }
                }
            } else {
                queryBuilder = QueryBuilders.matchAllQuery();
            }
            // With no date entries, the count uses only the field conditions.
            if (dateQuery != null && dateQuery.size() > 0) {
                // 无其他条件时，把全量查询包进 bool 查询再追加日期范围
                if (!(queryBuilder instanceof BoolQueryBuilder)) {
                    queryBuilder = QueryBuilders.boolQuery().must(queryBuilder);
                }
                ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.rangeQuery("start_date").gte(dateQuery.get("start_date")));
                ((BoolQueryBuilder) queryBuilder).must(QueryBuilders.rangeQuery("start_date").lte(dateQuery.get("end_date")));
            }
            count = (int) client.countByQuery(indexName, indexType, queryBuilder);
        } catch (Exception e) {
            log.error("count  data of elasticsearch in indexName.indexType by page failure.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return count;
    }

    /**
     * Despite the name, builds one JSON document from rows and saves it through the saveDoc
     * overload that takes no id. Returns true only when saveDoc returns without throwing.
     */
    public static boolean createIndex(String indexName, String indexType, Map<String, Object> rows, ICloudIndexClient client) {
        boolean flag = false;
        try {
            XContentBuilder builder = XContentFactory.jsonBuilder().startObject();
            for (String key : rows.keySet()) {
                Object val = rows.get(key);
                // the_geom must hold a GeoJSON string. For example,
                // {"type":"Point","coordinates":[1,2]} is written as an object with type Point and
                // coordinates [1,2]. Any other members are dropped. A non-string value throws
                // ClassCastException, which the catch turns into false.
                if (key.equals("the_geom")) {
                    builder.startObject("the_geom");
                    JSONObject geom = JSON.parseObject((String) val);
                    builder.field("type", geom.get("type"));
                    builder.field("coordinates", geom.get("coordinates"));
                    builder.endObject();
                } else {
                    builder.field(key, val);
                }
            }
            builder.endObject();
            client.saveDoc(indexName, indexType, builder);
            flag = true;
        } catch (Exception e) {
            log.error("Error while trying to create elasticsearch index.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return flag;
    }

    /**
     * Delegates to the SDK; the shape of fields is whatever the SDK's createMapping accepts.
     * Returns false on any exception.
     */
    public static boolean createMapping(String indexName, String indexType, Map<String, Object> fields, ICloudIndexClient client) {
        boolean flag = false;
        try {
            flag = client.getManager().createMapping(indexName, indexType, fields);
        } catch (Exception e) {
            log.error("Error while trying to create elasticsearch mapping.{indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return flag;
    }

    /**
     * The empty map is the fallback, so a failure returns an empty map rather than null. On
     * success, the SDK's own map of index names to type names replaces it.
     */
    public static Map<String, String[]> getIndexAndTypes(ICloudIndexClient client) {
        Map<String, String[]> indexTypes = Maps.newConcurrentMap();
        try {
            indexTypes = client.getManager().getMappings();
        } catch (Exception e) {
            log.error("Failed to find all indexes and types of elasticsearch.", e);
        }
        return indexTypes;
    }

    /**
     * Counts the types in one index. If the returned map has no entry for indexName, the get
     * yields null, the length access throws, and the catch returns 0.
     */
    public static int countTypeSum(String indexName, ICloudIndexClient client) {
        int count = 0;
        try {
            Map<String, String[]> types = client.getManager().getMappings(indexName);
            if (types != null && !types.isEmpty()) {
                count = types.get(indexName).length;
            }
        } catch (Exception e) {
            log.error("Failed to count types of elasticsearch by index.", e);
        }
        return count;
    }

    /**
     * Returns null when the lookup throws.
     */
    public static Map<String, Object> getMapping(String indexName, String indexType, ICloudIndexClient client) {
        Map<String, Object> mapping = null;
        try {
            mapping = client.getManager().getMapping(indexName, indexType);
        } catch (Exception e) {
            log.error("Error while trying to get mapping of elasticsearch by index name and index type {indexName:" + indexName + ",indexType:" + indexType + "}", e);
        }
        return mapping;
    }


    /**
     * Closes the client's manager and silently ignores any exception. It does not touch the cache;
     * a cached client should go through remove(id) so the map no longer hands it out.
     */
    public static void close(ICloudIndexClient client) {
        try {
            if (client != null) {
                client.getManager().close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates an index with the given shard and replica counts. A failure is only printed to
     * stderr, and nothing is returned to tell the caller.
     */
    public static void createIndex(String indexName, int shardNum, int replicaNum, ICloudIndexClient client) {
        try {
            client.getManager().createIndex(indexName, shardNum, replicaNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each mapping's column type from the table's column metadata, keyed by TYPE_NAME and
     * COLUMN_NAME. The names match PostgreSQL geometric types, and a leading underscore is how
     * PostgreSQL names the array type. So "polygon" becomes polygon, "_polygon" becomes
     * multipolygon, and "box" becomes envelope. Any type name not listed leaves the mapping's type
     * as it was.
     */
    private static void setMappingType(List<IndexRuleMapping> mappings, Connection conncetion, String tableName) throws SQLException {
        List<Map<String, String>> list = DSUtils.findGPTableColumnList(conncetion, tableName);
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String type = map.get("TYPE_NAME");
            if (type.equals("point")) {
                setType(mappings, map.get("COLUMN_NAME"), "point");
            } else if (type.equals("_point")) {
                setType(mappings, map.get("COLUMN_NAME"), "multipoint");
            } else if (type.equals("polygon")) {
                setType(mappings, map.get("COLUMN_NAME"), "polygon");
            } else if (type.equals("_polygon")) {
                setType(mappings, map.get("COLUMN_NAME"), "multipolygon");
            } else if (type.equals("lseg")) {
                setType(mappings, map.get("COLUMN_NAME"), "linestring");
            } else if (type.equals("_lseg")) {
                setType(mappings, map.get("COLUMN_NAME"), "multilinestring");
            } else if (type.equals("box")) {
                setType(mappings, map.get("COLUMN_NAME"), "envelope");
            } else if (type.equals("_box")) {
                setType(mappings, map.get("COLUMN_NAME"), "geometrycollection_boxs");
            } else if (type.equals("circle")) {
                setType(mappings, map.get("COLUMN_NAME"), "circle");
            } else if (type.equals("_circle")) {
                setType(mappings, map.get("COLUMN_NAME"), "geometrycollection_circles");
            } else if (type.equals("geometry")) {
                setType(mappings, map.get("COLUMN_NAME"), "geometry");
            }
        }
    }

    /**
     * Compares name case-sensitively against both the metadata field name and the column name. It
     * updates every matching mapping, not just the first.
     */
    private static void setType(List<IndexRuleMapping> mappings, String name, String type) {
        for (IndexRuleMapping irm : mappings) {
            if (irm.getMetadataRdbmsInfo().getFieldName().equals(name) || irm.getColumnName().equals(name)) {
                irm.setColumnType(type);
            }
        }
    }

    /**
     * Copies each row of sql into one document in indexName/docType. The passed-in mappings list
     * is changed in place with resolved geometry types. A saveDoc or conversion failure ends the
     * import and propagates, leaving documents already saved in the index. The statement and
     * result set are closed here, but the connection stays open and remains the caller's to close.
     */
    public static void importFormDB(String indexName, String docType, ICloudIndexClient client, Connection conncetion, String sql,
                                    List<IndexRuleMapping> mappings, String pkCol, String tablename) throws Exception {
        GeometryJSON geometryJSON = new GeometryJSON();
        ResultSet rs = null;
        Statement stmt = null;
        boolean flag = true;
        try {
            stmt = conncetion.createStatement();
            // Asks the driver to fetch rows 1000 at a time instead of loading the whole result.
            stmt.setFetchSize(1000);
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Column types are read only once, on the first row. An empty result set never
                // queries the table metadata, and every later row reuses the types set here.
                if (flag) {
                    setMappingType(mappings, conncetion, tablename);
                    flag = false;
                }
                for (IndexRuleMapping ruleMapping : mappings) {
                    // Columns are read by the mapping's column name, so a name missing from the
                    // query's select list makes getObject throw. A SQL NULL becomes an explicit
                    // null field rather than an omitted one.
                    if (rs.getObject(ruleMapping.getColumnName()) != null) {
                        if (DB2ESTypeMapping.isSimpleMapping(ruleMapping.getColumnType())) {
                            Object obj = rs.getObject(ruleMapping.getColumnName());
                            // Oracle LOB and timestamp objects are converted before storing. BLOB
                            // becomes a byte array, CLOB becomes a String decoded from its bytes
                            // with the platform default charset, and TIMESTAMP becomes a
                            // java.sql.Timestamp.
                            if (obj instanceof BLOB) {
                                map.put(ruleMapping.getColumnName(), ((BLOB) obj).getBytes());
                            } else if (obj instanceof CLOB) {
                                map.put(ruleMapping.getColumnName(), new String(((CLOB) obj).getBytes()));
                            } else if (obj instanceof TIMESTAMP) {
                                map.put(ruleMapping.getColumnName(), ((TIMESTAMP) obj).timestampValue());
                            } else {
                                map.put(ruleMapping.getColumnName(), obj);
                            }
                        } else {
                            if (DB2ESTypeMapping.isGeoPoint(ruleMapping.getColumnType())) {
                                String value = rs.getString(ruleMapping.getColumnName());
                                // A point stored as "(1.5,2)" becomes "[1.5,2]" and is parsed into
                                // the list [1.5, 2.0]. Text without parentheses is stored
                                // unchanged as a string.
                                value = value.replace("(", "[").replace(")", "]");
                                if (value.contains("[")) {
                                    map.put(ruleMapping.getColumnName(), JSON.parseArray(value, Double.class));
                                } else {
                                    map.put(ruleMapping.getColumnName(), value);
                                }
                            } else {
                                if ("geometrycollection_boxs".equals(ruleMapping.getColumnType())) {
                                    // Array columns of boxes and circles are parsed into single
                                    // collection geometries, so one field holds all the shapes of
                                    // the row.
                                    Geometry geometry = GeometryUtil.getInstance().getBoxs(rs.getString(ruleMapping.getColumnName()));
                                    map.put(ruleMapping.getColumnName(), getMap(geometryJSON, geometry));
                                } else {
                                    if ("geometrycollection_circles".equals(ruleMapping.getColumnType())) {
                                        Geometry geometry = GeometryUtil.getInstance().getCircles(rs.getString(ruleMapping.getColumnName()));
                                        map.put(ruleMapping.getColumnName(), getMap(geometryJSON, geometry));
                                    } else {
                                        if ("geometry".equals(ruleMapping.getColumnType())) {
                                            Geometry geometry = GeometryUtil.getInstance().getGeometry(ruleMapping.getColumnType(), rs.getString(ruleMapping.getColumnName()));
                                            map.put(ruleMapping.getColumnName(), getMap(geometryJSON, geometry));
                                        } else {
                                            Geometry geometry = GeometryUtil.getInstance().getGeometry(ruleMapping.getColumnType(), rs.getString(ruleMapping.getColumnName()));
                                            map.put(ruleMapping.getColumnName(), getMap(geometryJSON, geometry));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        map.put(ruleMapping.getColumnName(), null);
                    }
                }

                // With pkCol null, the document is saved with a null id. With pkCol set but the
                // row's key value null, toString throws NullPointerException and the import stops.
                String id = pkCol == null ? null : rs.getObject(pkCol).toString();
                client.saveDoc(indexName, docType, id, map);
            }
        } finally {
            // Result set then statement are closed, and close failures are ignored so the other
            // close still runs and the original exception, if any, is not hidden.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    stmt = null;
                }
            }
        }
    }

    /**
     * Box, Circle and GeometryList produce their own JSON through toString. Other geometries are
     * written by GeoTools' GeometryJSON. The text is then parsed into a fastjson object, which is
     * a Map, so it nests as an object in the saved document.
     */
    private static Map<String, Object> getMap(GeometryJSON geometryJSON, Geometry geometry) {
        String json = null;
        if (geometry instanceof Box || geometry instanceof Circle || geometry instanceof GeometryList) {
            json = geometry.toString();
        } else {
            json = geometryJSON.toString(geometry);
        }
        return JSON.parseObject(json);
    }

    /**
     * Drops the cached client for id and closes its manager. An unknown id does nothing. Unlike
     * close, exceptions from closing are not caught.
     */
    public static void remove(String id) {
        ICloudIndexClient cloudIndexClient = map.remove(id);
        if (cloudIndexClient != null) {
            cloudIndexClient.getManager().close();
        }
    }

    /**
     * Fills the cache with one client per IndexManager record. Ids already cached keep their
     * existing client, and records whose connection fails stay uncached without stopping the loop.
     */
    public static void init() throws Exception {
        List<IndexManager> list = DBManagerServiceBean.getIndexManagerService().findAll();
        for (IndexManager sim : list) {
            getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        }
    }

    /**
     * Builds a throwaway client for one ip:port and reports whether an index named dataBaseName
     * exists. It closes the client either way and returns false when the client cannot be built or
     * the check throws. The client never enters the cache.
     */
    public static boolean checkAvailable(String ip, int port, String clusterName, String dataBaseName) {
        ICloudIndexClient client = createClient(ip + ":" + port, clusterName);
        if (client != null) {
            try {
                boolean flag = client.getManager().existIndex(dataBaseName);
                client.close();
                return flag;
            } catch (Exception e) {
                close(client);
                return false;
            }
        }
        return false;
    }

    /**
     * Closes any existing client for id after replacing it, and always returns true. If the new
     * client cannot be built, the existing one is kept and an exception is thrown.
     */
    public static boolean updateClient(String id, String urls, String clusterName) throws Exception {
        ICloudIndexClient client = createClient(urls, clusterName);
        if (client == null) {
            throw new IllegalStateException("Connect elasticsearch failure.{urls:" + urls + ",clusterName:" + clusterName + "}");
        }
        // put swaps the entry in one step, so concurrent getIndexClient calls see either the old
        // or the new client. The old one is closed only after the swap, and callers still holding
        // a reference to it will then be using a closed client.
        ICloudIndexClient old = map.put(id, client);
        if (old != null) {
            old.close();
        }
        return true;
    }
}
