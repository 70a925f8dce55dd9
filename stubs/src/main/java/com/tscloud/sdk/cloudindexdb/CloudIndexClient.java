package com.tscloud.sdk.cloudindexdb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.carrotsearch.hppc.cursors.ObjectCursor;
import org.elasticsearch.ExceptionsHelper;
import org.elasticsearch.ResourceAlreadyExistsException;
import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.WriteRequest.RefreshPolicy;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.metadata.MappingMetaData;
import org.elasticsearch.common.collect.ImmutableOpenMap;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.IndexNotFoundException;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.DeleteByQueryAction;
import org.elasticsearch.index.reindex.DeleteByQueryRequestBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

import com.tscloud.sdk.cloudindexdb.exception.ExistIndexException;

/**
 * Stands in for the cloudindexdb SDK's client (outside code that no registry serves): hands each
 * call on to an Elasticsearch 5.6 {@link TransportClient} connected to the nodes that
 * {@link CloudIndexClientConfig} names. Building it fails with {@link NoNodeAvailableException}
 * when none of them answers. Documents come back as their source with their {@code _id} under "id".
 */
public class CloudIndexClient implements ICloudIndexClient {

    /** Page size of the scroll that reads all matching documents. */
    private static final int SCROLL_PAGE = 1000;

    private static final TimeValue SCROLL_KEEP_ALIVE = TimeValue.timeValueMinutes(1);

    private final TransportClient client;

    private final ICloudIndexManager manager;

    public CloudIndexClient(CloudIndexClientConfig config) {
        Settings.Builder settings = Settings.builder().put("client.transport.sniff", config.isTransportSniff());
        if (config.getClusterName() != null && !config.getClusterName().trim().isEmpty()) {
            settings.put("cluster.name", config.getClusterName().trim());
        }
        TransportClient transportClient = new PreBuiltTransportClient(settings.build());
        if (config.getHosts() != null) {
            for (InetSocketTransportAddress host : config.getHosts()) {
                transportClient.addTransportAddress(host);
            }
        }
        if (transportClient.connectedNodes().isEmpty()) {
            transportClient.close();
            throw new NoNodeAvailableException("No node of Elasticsearch cluster " + config.getClusterName()
                    + " answers at " + config.getHosts());
        }
        this.client = transportClient;
        this.manager = new Manager(transportClient);
    }

    @Override
    public ICloudIndexManager getManager() {
        return manager;
    }

    @Override
    public void close() {
        client.close();
    }

    @Override
    public List<Map<String, Object>> searchByQuery(String index, String type, QueryBuilder query,
                                                   SortBuilder<?>... sorts) {
        List<Map<String, Object>> docs = new ArrayList<>();
        SearchResponse response = search(index, type, query, sorts).setSize(SCROLL_PAGE).setScroll(SCROLL_KEEP_ALIVE)
                .get();
        try {
            while (response.getHits().getHits().length > 0) {
                docs.addAll(toDocs(response.getHits().getHits()));
                response = client.prepareSearchScroll(response.getScrollId()).setScroll(SCROLL_KEEP_ALIVE).get();
            }
        } finally {
            client.prepareClearScroll().addScrollId(response.getScrollId()).get();
        }
        return docs;
    }

    @Override
    public List<Map<String, Object>> searchByQuery(String index, String type, QueryBuilder query, int from, int size,
                                                   SortBuilder<?>... sorts) {
        return toDocs(search(index, type, query, sorts).setFrom(from).setSize(size).get().getHits().getHits());
    }

    @Override
    public long countByQuery(String index, String type, QueryBuilder query) {
        return search(index, type, query).setSize(0).get().getHits().getTotalHits();
    }

    @Override
    public void saveDoc(String index, String type, Map<String, Object> doc) {
        client.prepareIndex(index, type).setSource(doc).get();
    }

    @Override
    public void saveDoc(String index, String type, XContentBuilder doc) {
        client.prepareIndex(index, type).setSource(doc).get();
    }

    @Override
    public void saveDoc(String index, String type, String id, Map<String, Object> doc) {
        saveDoc(index, type, id, doc, false);
    }

    @Override
    public void saveDoc(String index, String type, String id, Map<String, Object> doc, boolean refresh) {
        client.prepareIndex(index, type, id).setSource(doc)
                .setRefreshPolicy(refresh ? RefreshPolicy.IMMEDIATE : RefreshPolicy.NONE).get();
    }

    @Override
    public Map<String, Object> getDocByID(String index, String type, String id) {
        GetResponse response = client.prepareGet(index, type, id).get();
        if (!response.isExists()) {
            return null;
        }
        Map<String, Object> doc = new LinkedHashMap<>(response.getSourceAsMap());
        doc.put("id", response.getId());
        return doc;
    }

    @Override
    public void deleteDoc(String index, String type, String id) {
        client.prepareDelete(index, type, id).setRefreshPolicy(RefreshPolicy.IMMEDIATE).get();
    }

    @Override
    public void deleteDocByQuery(String index, String type, QueryBuilder query) {
        deleteByQuery(client, index, type, query);
    }

    @Override
    public ScrollResult scrollResult(String index, String type, QueryBuilder query, int pageSize, int keepAliveMillis) {
        return new ScrollResult(client, search(index, type, query).setSize(pageSize),
                TimeValue.timeValueMillis(keepAliveMillis));
    }

    private SearchRequestBuilder search(String index, String type, QueryBuilder query, SortBuilder<?>... sorts) {
        SearchRequestBuilder search = client.prepareSearch(index)
                .setQuery(query == null ? QueryBuilders.matchAllQuery() : query);
        if (type != null) {
            search.setTypes(type);
        }
        if (sorts != null) {
            for (SortBuilder<?> sort : sorts) {
                if (sort != null) {
                    search.addSort(sort);
                }
            }
        }
        return search;
    }

    /** Each hit's source with its _id under "id". */
    static List<Map<String, Object>> toDocs(SearchHit[] hits) {
        List<Map<String, Object>> docs = new ArrayList<>(hits.length);
        for (SearchHit hit : hits) {
            Map<String, Object> doc = new LinkedHashMap<>();
            if (hit.getSourceAsMap() != null) {
                doc.putAll(hit.getSourceAsMap());
            }
            doc.put("id", hit.getId());
            docs.add(doc);
        }
        return docs;
    }

    private static void deleteByQuery(TransportClient client, String index, String type, QueryBuilder query) {
        DeleteByQueryRequestBuilder request = DeleteByQueryAction.INSTANCE.newRequestBuilder(client).source(index)
                .filter(query == null ? QueryBuilders.matchAllQuery() : query).refresh(true);
        if (type != null) {
            request.source().setTypes(type);
        }
        request.get();
    }

    /** Index and mapping administration over the same transport client. */
    private static class Manager implements ICloudIndexManager {

        private final TransportClient client;

        Manager(TransportClient client) {
            this.client = client;
        }

        @Override
        public String[] getIndexs() {
            return client.admin().indices().prepareGetIndex().get().getIndices();
        }

        @Override
        public boolean existIndex(String index) {
            return client.admin().indices().prepareExists(index).get().isExists();
        }

        @Override
        public boolean existMapping(String index, String type) {
            return existIndex(index)
                    && client.admin().indices().prepareTypesExists(index).setTypes(type).get().isExists();
        }

        @Override
        public void createIndex(String index, int shards, int replicas) throws ExistIndexException {
            try {
                client.admin().indices().prepareCreate(index)
                        .setSettings(Settings.builder()
                                .put("index.number_of_shards", shards)
                                .put("index.number_of_replicas", replicas))
                        .get();
            } catch (RuntimeException e) {
                if (ExceptionsHelper.unwrapCause(e) instanceof ResourceAlreadyExistsException) {
                    throw new ExistIndexException(index + " exist.", e);
                }
                throw e;
            }
        }

        @Override
        public boolean createMapping(String index, String type, String mapping) {
            return client.admin().indices().preparePutMapping(index).setType(type)
                    .setSource(mapping, XContentType.JSON).get().isAcknowledged();
        }

        @Override
        public boolean createMapping(String index, String type, Map<String, Object> mapping) {
            Map<String, Object> source = mapping;
            if (!mapping.containsKey("properties") && !mapping.containsKey(type)) {
                source = new LinkedHashMap<>();
                source.put("properties", mapping);
            }
            return client.admin().indices().preparePutMapping(index).setType(type).setSource(source).get()
                    .isAcknowledged();
        }

        @Override
        public Map<String, Object> getMapping(String index, String type) {
            GetMappingsResponse response;
            try {
                response = client.admin().indices().prepareGetMappings(index).setTypes(type).get();
            } catch (IndexNotFoundException e) {
                return null;
            }
            for (ObjectCursor<ImmutableOpenMap<String, MappingMetaData>> types : response.getMappings().values()) {
                MappingMetaData mapping = types.value.get(type);
                if (mapping != null) {
                    return mapping.sourceAsMap();
                }
            }
            return null;
        }

        @Override
        public Map<String, String[]> getMappings(String... indices) {
            GetMappingsResponse response;
            try {
                response = client.admin().indices().prepareGetMappings(indices).get();
            } catch (IndexNotFoundException e) {
                return null;
            }
            Map<String, String[]> result = new LinkedHashMap<>();
            response.getMappings().forEach(index -> result.put(index.key, index.value.keys().toArray(String.class)));
            return result;
        }

        @Override
        public void deleteMapping(String index, String type) {
            deleteByQuery(client, index, type, QueryBuilders.matchAllQuery());
        }

        @Override
        public void close() {
            client.close();
        }
    }
}
