/*
 * Declares the operations for RsDcRelation records: String-keyed storage and lookup, plus two
 * query methods that each take and return maps. One of them also takes a QueryEntry.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.QueryEntry;
import com.weltedex.entity.resource.RsDcRelation;
import java.util.List;
import java.util.Map;

public interface IRsDcRelationProvider extends DubboBaseInterface<RsDcRelation> {

    String save(RsDcRelation entity) throws DubboProviderException;
    boolean update(RsDcRelation entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcRelation findById(String id) throws DubboProviderException;
    List<RsDcRelation> findAll() throws DubboProviderException;
    List<RsDcRelation> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Declares no checked exception, unlike queryRelationData below it.
     */
    Map<String, Object> queryInfo(Map<String, Object> map);
    /**
     * Takes a String-to-String map, a QueryEntry and a resultMap, and also returns a Map<String,
     * Object>. The signature does not fix whether the returned map is the resultMap passed in.
     */
    Map<String, Object> queryRelationData(Map<String, String> dsmap, QueryEntry queryEntry, Map<String, Object> resultMap) throws DubboProviderException;
}
