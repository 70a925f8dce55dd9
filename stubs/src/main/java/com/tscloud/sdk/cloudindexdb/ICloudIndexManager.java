package com.tscloud.sdk.cloudindexdb;

import java.util.Map;

import com.tscloud.sdk.cloudindexdb.exception.ExistIndexException;

/**
 * Stands in for the cloudindexdb SDK's index administration interface (outside code that no
 * registry serves): indices and their mappings (document types) on an Elasticsearch 5 cluster.
 */
public interface ICloudIndexManager {

    /** The names of all indices. */
    String[] getIndexs();

    boolean existIndex(String index);

    /** True when the index exists and has a mapping for the type. */
    boolean existMapping(String index, String type);

    /** Creates the index with these numbers of shards and replicas. */
    void createIndex(String index, int shards, int replicas) throws ExistIndexException;

    /**
     * Puts the mapping of a type from its JSON, either {"properties": {...}} or the same wrapped in
     * the type name; true when the cluster acknowledged it.
     */
    boolean createMapping(String index, String type, String mapping);

    /** As {@link #createMapping(String, String, String)}; a map of fields alone is taken as the properties. */
    boolean createMapping(String index, String type, Map<String, Object> mapping);

    /** The mapping of the type ({"properties": {field: {...}}, ...}), or null when there is none. */
    Map<String, Object> getMapping(String index, String type);

    /** Index name to the names of its types, for the given indices (none = all); null when one is missing. */
    Map<String, String[]> getMappings(String... indices);

    /**
     * Empties the type: Elasticsearch 5 cannot remove one type's mapping from an index, so this
     * deletes all documents of the type and keeps its mapping.
     */
    void deleteMapping(String index, String type);

    /** Closes the connection to the cluster (the client's too). */
    void close();
}
