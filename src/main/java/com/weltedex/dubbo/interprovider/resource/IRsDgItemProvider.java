/*
 * Declares the Dubbo provider contract for RsDgItem. Besides the usual save, update, delete and
 * find methods, it lists data sources, the tables or directories of a data source, and the columns
 * of a table. It also returns data page by page as a String, and saves and reads the
 * RsDgColumMapping entries tied to an item. Every method here may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.ItemDataSource;
import com.weltedex.entity.resource.ItemTableColumn;
import com.weltedex.entity.resource.ItemTableNameOrDir;
import com.weltedex.entity.resource.RsDgColumMapping;
import com.weltedex.entity.resource.RsDgItem;
import java.util.List;
import java.util.Map;

public interface IRsDgItemProvider extends DubboBaseInterface<RsDgItem> {

    String save(RsDgItem entity) throws DubboProviderException;
    boolean update(RsDgItem entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDgItem findById(String id) throws DubboProviderException;
    List<RsDgItem> findAll() throws DubboProviderException;
    List<RsDgItem> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Each browsing call narrows by one more id: a dictionary code with a data source type, then a
     * data source id, then a table id.
     */
    List<ItemDataSource> getDsList(String dictCode, String datasourceType) throws DubboProviderException;
    List<ItemTableNameOrDir> getTablesOrDirs(String dictCode, String dsId) throws DubboProviderException;
    List<ItemTableColumn> getTableColumns(String tableId) throws DubboProviderException;
    String getDataByPageColumns(String tableId) throws DubboProviderException;
    /**
     * Returns paged data as a String rather than a Page. It takes a single fieldName and
     * fieldValue pair plus pageSize and pageNumber as plain ints.
     */
    String getDataByPage(String itemId, String fieldName, String fieldValue, int pageSize, int pageNumber) throws DubboProviderException;
    String saveMappingColumns(RsDgItem entity) throws DubboProviderException;
    /**
     * Returns the same entity type that IRsDgColumMappingProvider manages, selected by a String
     * itemId.
     */
    List<RsDgColumMapping> getMappingColumns(String itemId) throws DubboProviderException;
    /**
     * Returns a boolean for the RsDgItem that is passed under the parameter name role.
     */
    boolean checkName(RsDgItem role) throws DubboProviderException;
}
