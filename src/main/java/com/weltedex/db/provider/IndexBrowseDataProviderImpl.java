/*
 * Serves browsing and maintenance of Elasticsearch index contents behind a Dubbo interface,
 * reaching a cluster in one of two ways. The overridden map-based methods read clusterName, ip and
 * port from the request map and get a cached client from getEsClient. The methods taking an id
 * look up an IndexManager row and ask EsUtil for a client built from its url and cluster name. The
 * id-based paths throw DubboProviderException when the row or the client is missing, while the
 * map-based paths wrap any exception they catch. getIndexesAndTypes relies on getDoctypes to limit
 * the server's types to the doctypes recorded in the rule and doctype tables.
 */
package com.weltedex.db.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.mapper.IndexDoctypeMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.mapper.IndexRuleMapper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.interprovider.db.IIndexBrowseDataProvider;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.IndexRule;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * <p>
 * 内容概括 : 元数据引擎dubbo实现层
 */
public class IndexBrowseDataProviderImpl implements IIndexBrowseDataProvider {

    private Logger log = LoggerFactory.getLogger(IndexBrowseDataProviderImpl.class);

    @Autowired
    @Qualifier("indexManagerMapper")
    private IndexManagerMapper indexManagerMapper;

    @Autowired
    @Qualifier("indexRuleMapper")
    private IndexRuleMapper indexRuleMapper;

    @Autowired
    @Qualifier("indexDoctypeMapper")
    private IndexDoctypeMapper indexDoctypeMapper;

    /**
     * Reads indexName and indexType from the request map and returns the mapping as the client
     * manager reports it. Any failure, including a missing key, is printed and then rethrown
     * wrapped.
     */
    @Override
    public Map<String, Object> getCloumn(Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);

            String indexName = map.get("indexName").toString();
            String indexType = map.get("indexType").toString();

            Map<String, Object> rspMap = cloudIndexClient.getManager().getMapping(indexName, indexType);
            return rspMap;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException("获取ES 列信息失败！", e);
        }

    }

    /**
     * getMappings groups type names by index, and only the entry for the requested index is
     * returned. If that index has no entry, Arrays.asList receives a null array and throws, and
     * the catch turns this into DubboProviderException.
     */
    @Override
    public List<Object> findTypeByIndexName(Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);
            String indexName = map.get("indexName").toString();
            Map<String, String[]> typeMap = cloudIndexClient.getManager().getMappings(indexName);
            return Arrays.asList(typeMap.get(indexName));
        } catch (Exception e) {
            throw new DubboProviderException("获取ES TYPE列表失败！", e);
        }

    }

    /**
     * Counts every document with a match-all query and then fetches one page from
     * page.getStartRowNum(). These are two separate requests, so the total and the rows can
     * disagree if the index changes between them.
     */
    @Override
    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);
            String indexName = map.get("indexName").toString();
            String indexType = map.get("indexType").toString();

            long count = cloudIndexClient.countByQuery(indexName, indexType, QueryBuilders.matchAllQuery());
            // The long count is narrowed to int to fit Page.
            page.setTotal((int) count);

            List<Map<String, Object>> pageData = cloudIndexClient.searchByQuery(indexName, indexType,
                    QueryBuilders.matchAllQuery(), page.getStartRowNum(), page.getPageSize());
            page.setRows(pageData);
            return page;

        } catch (Exception e) {
            throw new DubboProviderException("查询分页数据失败！");
        }

    }

    /**
     * Unlike getCloumn and findByPage, this method takes the type from the key typeName rather
     * than indexType.
     */
    @Override
    public Map<String, Object> findById(Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);
            String indexName = map.get("indexName").toString();
            String typeName = map.get("typeName").toString();
            String id = map.get("id").toString();
            return cloudIndexClient.getDocByID(indexName, typeName, id);

        } catch (Exception e) {
            throw new DubboProviderException("findById error for ES", e);
        }

    }

    /**
     * ids is comma-separated, so "a,b,c" gives three separate delete calls. If one call throws,
     * the later ids are not attempted and the earlier deletions remain. True is returned only when
     * every call completes.
     */
    @Override
    public boolean deleteByIds(Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);
            String indexName = map.get("indexName").toString();
            String typeName = map.get("typeName").toString();
            String ids = map.get("ids").toString();
            String[] ids_split = ids.split(",");
            for (String id : ids_split) {
                cloudIndexClient.deleteDoc(indexName, typeName, id);
            }

            return true;
        } catch (Exception e) {
            throw new DubboProviderException("删除索引信息失败!");
        }
    }

    /**
     * Returns the name of every index the cluster reports, regardless of the request beyond its
     * connection keys.
     */
    @Override
    public List<Object> findIndex(Map<String, Object> map) throws DubboProviderException {
        try {
            CloudIndexClient cloudIndexClient = getEsClient(map);
            String[] indexs = cloudIndexClient.getManager().getIndexs();
            return Arrays.asList(indexs);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException("获取ES TYPE列表失败！", e);
        }

    }

    /**
     * Clients already built, keyed by cluster name, address and port; guarded by synchronizing on
     * the map itself.
     */
    private final Map<String, CloudIndexClient> esClients = new HashMap<>();

    /**
     * Builds a client from the keys clusterName, ip and port on first use and reuses it for later
     * calls with the same keys. A missing key fails
     * on toString, a non-numeric port fails in parseInt, and an unknown host fails in
     * InetAddress.getByName. Sniffing lets the client find other cluster nodes from this single
     * seed address.
     */
    private CloudIndexClient getEsClient(Map<String, Object> map) throws Exception {
        String clusterName = map.get("clusterName").toString();
        String ip = map.get("ip").toString();
        int port = Integer.parseInt(map.get("port").toString());
        // The '|' separators keep the three parts distinct, so the same cluster reached through
        // another address or port gets its own client.
        String key = clusterName + "|" + ip + "|" + port;
        // Building the client inside the lock stops two concurrent first calls for one key from
        // each creating a client. It also serializes lookups for every key.
        synchronized (esClients) {
            CloudIndexClient cached = esClients.get(key);
            if (cached != null) {
                return cached;
            }
            CloudIndexClientConfig config = new CloudIndexClientConfig();
            config.setClusterName(clusterName);
            config.setTransportSniff(true);

            InetSocketTransportAddress host = new InetSocketTransportAddress(InetAddress.getByName(ip), port);
            List<InetSocketTransportAddress> list = new ArrayList<>();
            list.add(host);
            config.setHosts(list);

            CloudIndexClient client = new CloudIndexClient(config);
            // Entries are never removed in this class, so each client lives as long as the
            // provider does.
            esClients.put(key, client);
            return client;
        }
    }

    /**
     * Returns at most one entry, keyed by the manager's index name, holding the server's types
     * that also appear in the recorded doctypes. Example: server types [a,b,c] with recorded
     * [b,c,d] give [b,c]. If the server reports nothing for that index, the map comes back empty.
     */
    public Map<String, String[]> getIndexesAndTypes(String id) throws DubboProviderException {
        Map<String, String[]> map = new HashMap<>();

        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        // The recorded doctypes are gathered before connecting, so a database failure surfaces
        // before any server call.
        List<String> dts = getDoctypes(id); //构建索引时使用的Doctypes数组

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }
        Map<String, String[]> data = EsUtil.getIndexAndTypes(client);
        if (data != null) {
            String[] doctypes = data.get(sim.getIndexName());
            if (doctypes != null) {
                List<String> list = new ArrayList<>();
                for (String dt : doctypes) {
                    if (dts.contains(dt)) {
                        list.add(dt);
                    }
                }
                map.put(sim.getIndexName(), list.toArray(new String[0]));
            }
        }
        return map;
    }

    /**
     * Merges doctype names from the rule table and then from the doctype table, keeping first-seen
     * order and dropping repeats through contains. Example: rules [x,y,x] and doctypes [y,z] give
     * [x,y,z].
     */
    private List<String> getDoctypes(String indexManagerId) throws DubboProviderException {
        List<String> dts = new ArrayList<>();

        //查询规则表中所有的doctypes
        List<IndexRule> list = indexRuleMapper.findByIndexId(indexManagerId);
        if (list != null) {
            for (IndexRule ir : list) {
                if (!dts.contains(ir.getIndexDoctype())) {
                    dts.add(ir.getIndexDoctype());
                }
            }
        }

        //查询索引Doctypes表中所有的doctypes
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("indexManagerId", indexManagerId);
        List<IndexDoctype> doctypes = indexDoctypeMapper.findByMap(paramMap);
        if (doctypes != null) {
            for (IndexDoctype doctype : doctypes) {
                if (!dts.contains(doctype.getDoctype())) {
                    dts.add(doctype.getDoctype());
                }
            }
        }
        return dts;
    }

    /**
     * Returns the names of the top-level keys under properties in the mapping, in map order.
     * Nested object fields are not expanded. A null or empty mapping yields an empty list.
     */
    public List<String> getMappingByIndexAndType(String id, String indexName, String indexType)
            throws DubboProviderException {
        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }
        List<String> mapping = Lists.newArrayList();
        Map<String, Object> rspMap = EsUtil.getMapping(indexName, indexType, client);
        if (rspMap != null && !rspMap.isEmpty()) {
            // The cast requires EsUtil to return properties as a LinkedHashMap, which also fixes
            // the field order.
            LinkedHashMap<String, Object> filedMap = (LinkedHashMap<String, Object>) rspMap.get("properties");
            for (String fieldName : filedMap.keySet()) {
                mapping.add(fieldName);
            }
            return mapping;
        }
        return mapping;
    }

    /**
     * Clears every document of a type by dropping the type's mapping and recreating it from the
     * same definition. Any failure in these three steps is printed and reported as false instead
     * of being thrown.
     */
    public boolean deleteAll(String id, String indexName, String indexType) throws DubboProviderException {
        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }

        //删除并重建type
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The mapping has to be read before deleteMapping, because the delete discards the
            // definition needed to recreate it.
            map = client.getManager().getMapping(indexName, indexType);
            client.getManager().deleteMapping(indexName, indexType);
            client.getManager().createMapping(indexName, indexType, JSON.toJSONString(map));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Converts the 1-based pageNum into a row offset. For example, page 3 with size 20 starts at
     * 40, and page 0 would give -20, which is clamped to 0. The null filter makes both the count
     * and the page cover the whole type.
     */
    public Page getDataListByPage(String id, String indexName, String indexType, Page page)
            throws DubboProviderException {
        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }
        int count = EsUtil.count(indexName, indexType, null, client);
        page.setTotal(count);

        int StartRowNum = (page.getPageNum() - 1) * page.getPageSize();
        if (StartRowNum < 0) {
            StartRowNum = 0;
        }

        List<Map<String, Object>> list = EsUtil.findByPage(indexName, indexType, StartRowNum, page.getPageSize(),
                client, null);
        page.setRows(list);
        return page;
    }

    /**
     * Builds a single-pair filter of storageName to fieldName. The count uses it as a map and
     * findByPage receives the same pair, so the total and the rows use one condition. Offsets are
     * computed as in the other overload.
     */
    @Override
    public Page getDataListByPage(String id, String indexName, String indexType, String storageName, String fieldName,
                                  Page page) throws DubboProviderException {
        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }

        Map<String, Object> mapBean = Maps.newHashMap();
        mapBean.put(storageName, fieldName);
        int count = EsUtil.count(indexName, indexType, mapBean, client);
        page.setTotal(count);

        int StartRowNum = (page.getPageNum() - 1) * page.getPageSize();
        if (StartRowNum < 0) {
            StartRowNum = 0;
        }
        List<Map<String, Object>> list = EsUtil.findByPage(indexName, indexType, StartRowNum, page.getPageSize(),
                storageName, fieldName, client);
        page.setRows(list);
        return page;
    }

    /**
     * Removes every document with a match-all delete-by-query and leaves the mapping in place,
     * whereas deleteAll drops and recreates it. Failures are wrapped rather than returned as
     * false.
     */
    @Override
    public boolean empty(String id, String indexName, String indexType) throws DubboProviderException {
        IndexManager sim = indexManagerMapper.findById(id);
        if (sim == null) {
            throw new DubboProviderException("None StorageIndexManager data in db.");
        }

        ICloudIndexClient client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
        if (client == null) {
            throw new DubboProviderException("Failed to connect to elasticsearch server.");
        }
        try {
            client.deleteDocByQuery(indexName, indexType, QueryBuilders.matchAllQuery());
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e);
        }

    }

}
