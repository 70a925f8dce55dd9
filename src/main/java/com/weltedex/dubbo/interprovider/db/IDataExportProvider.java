/*
 * Declares the provider operations on DataExport: CRUD and paging, a name check, paged data
 * browsing by metadata, and several export paths. The exports return either an in-memory byte
 * array or an InputStream, built from an export id, from a metadata and storage pair, from a table
 * name, or from a file source. The declared exceptions vary: some methods throw
 * DubboProviderException, the browsing methods throw ServiceException, and a few declare none.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.ServiceException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataExport;
import com.weltedex.entity.db.FileSource;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IDataExportProvider extends DubboBaseInterface<DataExport> {

    String save(DataExport entity) throws DubboProviderException;
    boolean update(DataExport entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataExport findById(String id) throws DubboProviderException;
    List<DataExport> findAll() throws DubboProviderException;
    List<DataExport> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DataExport dataExport) throws DubboProviderException;
    /**
     * Pages through the data of one metadata id without filtering; its filtered counterpart below
     * adds vname and fieldName.
     */
    Page getDataListWithoutQuery(String metadataId,Page page) throws ServiceException;
    Page getDataList(String metadataId,String vname,String fieldName,Page page) throws ServiceException;
    /**
     * Returns a raw List, so callers must cast its elements; it declares no checked exception.
     */
    List findMetaDataRdbmsInfo(String metadataVersionId);
    /**
     * Unlike the overload that returns an InputStream, this one takes a format and a version id
     * and hands back the whole export as a byte array held in memory.
     */
    byte[] exportDataByMetadataAndStorage(String format,String metadataVersionId,String metadataId,String storageManagerId);
    /**
     * The returned InputStream should be closed by the caller, as with every stream-returning
     * method here.
     */
    InputStream exportDataById(String id) throws DubboProviderException;
    InputStream exportDataByMetadataAndStorage(String metadataId, String storageId) throws DubboProviderException;
    InputStream exportDataByTableName(String tableName, String storageId) throws DubboProviderException;
    /**
     * Takes a FileSource entity with a path and a file id, and declares no checked exception.
     */
    InputStream download(FileSource fileSource, String filePath,String fileId);
}
