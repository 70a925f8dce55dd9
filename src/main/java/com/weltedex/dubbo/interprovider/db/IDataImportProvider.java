/*
 * Declares the provider operations on DataImport: CRUD and paging, a name check, and the call that
 * loads an import's data.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataImport;
import java.util.List;
import java.util.Map;

public interface IDataImportProvider extends DubboBaseInterface<DataImport> {

    String save(DataImport entity) throws DubboProviderException;
    boolean update(DataImport entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataImport findById(String id) throws DubboProviderException;
    List<DataImport> findAll() throws DubboProviderException;
    List<DataImport> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DataImport dataImport) throws DubboProviderException;
    /**
     * Returns nothing, so a failure shows up only as an exception; the clean flag is passed
     * through to the implementation alongside the import id.
     */
    void addimportData(String id, boolean clean) throws DubboProviderException;
}
