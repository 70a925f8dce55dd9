/*
 * Declares the provider operations on DataExportMetadata: only save, update, batch delete, finders
 * and paging. No method beyond the generic set is declared.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataExportMetadata;
import java.util.List;
import java.util.Map;

public interface IDataExportMetadataProvider extends DubboBaseInterface<DataExportMetadata> {

    String save(DataExportMetadata entity) throws DubboProviderException;
    boolean update(DataExportMetadata entity) throws DubboProviderException;
    /**
     * No single-id delete exists here, so removing one record means passing a one-id string to
     * deleteByIds.
     */
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataExportMetadata findById(String id) throws DubboProviderException;
    List<DataExportMetadata> findAll() throws DubboProviderException;
    List<DataExportMetadata> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}
