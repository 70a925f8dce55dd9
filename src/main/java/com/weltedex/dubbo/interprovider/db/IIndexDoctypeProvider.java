/*
 * Declares the service contract for IndexDoctype entities: the shared CRUD and paging methods, an
 * import-and-save operation, and a name check. It also reads, creates and updates
 * IndexDoctypeMapping lists for a doctype id. The shared methods declare DubboProviderException,
 * the mapping and import methods declare Exception, and checkName declares nothing.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexDoctypeMapping;
import java.util.List;
import java.util.Map;

public interface IIndexDoctypeProvider extends DubboBaseInterface<IndexDoctype> {

    String save(IndexDoctype entity) throws DubboProviderException;
    boolean update(IndexDoctype entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    IndexDoctype findById(String id) throws DubboProviderException;
    List<IndexDoctype> findAll() throws DubboProviderException;
    List<IndexDoctype> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean importAndSave(IndexDoctype doctype) throws Exception;
    /**
     * Takes name before id, the reverse of the (id, name) order used by checkName in most sibling
     * providers, so arguments must be passed in this order here.
     */
    boolean checkName(String name, String id);
    List<IndexDoctypeMapping> getMappings(String doctypeId) throws Exception;
    /**
     * createMapping and updateMapping share one signature, a doctype id and an IndexDoctypeMapping
     * list, and differ only in name.
     */
    boolean createMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception;
    boolean updateMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception;
}
