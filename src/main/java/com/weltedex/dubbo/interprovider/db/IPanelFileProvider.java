/*
 * Declares the service contract for PanelFile entities. Beyond the shared CRUD and paging methods,
 * it has two map-driven list queries without throws clauses, a count that returns a raw Map, and a
 * delete over a list of entities.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.PanelFile;
import java.util.List;
import java.util.Map;

public interface IPanelFileProvider extends DubboBaseInterface<PanelFile> {

    String save(PanelFile entity) throws DubboProviderException;
    boolean update(PanelFile entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    PanelFile findById(String id) throws DubboProviderException;
    List<PanelFile> findAll() throws DubboProviderException;
    List<PanelFile> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    List<PanelFile> findDaysData(Map<String, Object> query);
    List<PanelFile> findGfsVolDaysData(Map<String, Object> query);
    /**
     * countCloudFile and deleteAll declare the broad Exception, so callers must catch Exception;
     * the Map result is raw, so its key and value types are unchecked.
     */
    Map countCloudFile() throws Exception;
    /**
     * Takes entity objects rather than the ids string that deleteByIds takes.
     */
    void deleteAll(List<PanelFile> list) throws Exception;
}
