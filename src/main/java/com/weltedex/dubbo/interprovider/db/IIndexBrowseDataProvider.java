/*
 * Declares a browsing contract that is not tied to one entity type. Its early methods take a
 * String-keyed map of arguments, and its later ones take explicit id, index name and index type
 * strings. Results come back as maps, object lists, Pages or booleans, and every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import java.util.List;
import java.util.Map;

public interface IIndexBrowseDataProvider {

    /**
     * Like the next five methods, takes all input through one String-keyed map, so the signature
     * does not fix which keys an implementation reads.
     */
    Map<String, Object> getCloumn(Map<String, Object> map) throws DubboProviderException;
    List<Object> findTypeByIndexName(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
    Map<String, Object> findById(Map<String, Object> map) throws DubboProviderException;
    boolean deleteByIds(Map<String, Object> map) throws DubboProviderException;
    List<Object> findIndex(Map<String, Object> map) throws DubboProviderException;
    Map<String, String[]> getIndexesAndTypes(String id) throws DubboProviderException;
    List<String> getMappingByIndexAndType(String id, String indexName, String indexType) throws DubboProviderException;
    boolean deleteAll(String id, String indexName, String indexType) throws DubboProviderException;
    /**
     * Overloaded: this form takes id, index name, index type and Page; the next also takes a
     * storage name and a field name before the Page.
     */
    Page getDataListByPage(String id, String indexName, String indexType, Page page) throws DubboProviderException;
    Page getDataListByPage(String id, String indexName, String indexType, String storageName, String fieldName, Page page) throws DubboProviderException;
    /**
     * Has the same parameters and boolean result as deleteAll above.
     */
    boolean empty(String id, String indexName, String indexType) throws DubboProviderException;
}
