package com.tscloud.sdk.cloudindexdb;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;

/**
 * Stands in for the cloudindexdb SDK's scroll reader (outside code that no registry serves): reads
 * the documents a search matches page by page with an Elasticsearch scroll. Made by
 * {@link ICloudIndexClient#scrollResult}.
 */
public class ScrollResult {

    private final Client client;

    private final TimeValue keepAlive;

    private SearchRequestBuilder first;

    private String scrollId;

    private boolean done;

    ScrollResult(Client client, SearchRequestBuilder first, TimeValue keepAlive) {
        this.client = client;
        this.first = first;
        this.keepAlive = keepAlive;
    }

    /**
     * The next page of documents (source with "id"); an empty list once all have been read, when
     * the scroll is also cleared.
     */
    public List<Map<String, Object>> next() {
        if (done) {
            return Collections.emptyList();
        }
        SearchResponse response;
        if (first != null) {
            response = first.setScroll(keepAlive).get();
            first = null;
        } else {
            response = client.prepareSearchScroll(scrollId).setScroll(keepAlive).get();
        }
        scrollId = response.getScrollId();
        List<Map<String, Object>> page = CloudIndexClient.toDocs(response.getHits().getHits());
        if (page.isEmpty()) {
            done = true;
            if (scrollId != null) {
                client.prepareClearScroll().addScrollId(scrollId).get();
            }
        }
        return page;
    }
}
