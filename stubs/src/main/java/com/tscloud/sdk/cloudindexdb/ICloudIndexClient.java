package com.tscloud.sdk.cloudindexdb;

import java.util.List;
import java.util.Map;

import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.sort.SortBuilder;

/**
 * Stands in for the cloudindexdb SDK's client interface (outside code that no registry serves):
 * document reads and writes on an Elasticsearch 5 cluster, and {@link #getManager()} for index and
 * mapping administration. Each document returned is its source with its {@code _id} under "id".
 * A null query means all documents; null sorts mean none.
 */
public interface ICloudIndexClient {

    ICloudIndexManager getManager();

    /** Closes the connection to the cluster. */
    void close();

    /** Every document of index/type that the query matches (read in pages with a scroll). */
    List<Map<String, Object>> searchByQuery(String index, String type, QueryBuilder query, SortBuilder<?>... sorts);

    /** The documents from position {@code from} (0 = first), at most {@code size} of them. */
    List<Map<String, Object>> searchByQuery(String index, String type, QueryBuilder query, int from, int size,
                                            SortBuilder<?>... sorts);

    long countByQuery(String index, String type, QueryBuilder query);

    /** Indexes a document under an id the cluster makes. */
    void saveDoc(String index, String type, Map<String, Object> doc);

    /** Indexes a document under an id the cluster makes. */
    void saveDoc(String index, String type, XContentBuilder doc);

    /** Indexes (creates or replaces) the document with this id. */
    void saveDoc(String index, String type, String id, Map<String, Object> doc);

    /** Indexes (creates or replaces) the document with this id; refresh makes it searchable at once. */
    void saveDoc(String index, String type, String id, Map<String, Object> doc, boolean refresh);

    /** The document with this id, or null when there is none. */
    Map<String, Object> getDocByID(String index, String type, String id);

    void deleteDoc(String index, String type, String id);

    /** Deletes every document of index/type that the query matches. */
    void deleteDocByQuery(String index, String type, QueryBuilder query);

    /** Reads every matching document in pages of pageSize; the scroll lives keepAliveMillis between pages. */
    ScrollResult scrollResult(String index, String type, QueryBuilder query, int pageSize, int keepAliveMillis);
}
