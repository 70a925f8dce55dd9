package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.ServiceException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataExport;
import com.weltedex.entity.db.FileSource;
import java.io.InputStream;
import java.util.List;

public interface IDataExportProvider extends IBaseProvider<DataExport> {

    boolean checkName(DataExport dataExport) throws DubboProviderException;
    Page getDataListWithoutQuery(String metadataId,Page page) throws ServiceException;
    Page getDataList(String metadataId,String vname,String fieldName,Page page) throws ServiceException;
    List findMetaDataRdbmsInfo(String metadataVersionId);
    byte[] exportDataByMetadataAndStorage(String format,String metadataVersionId,String metadataId,String storageManagerId);
    InputStream exportDataById(String id) throws DubboProviderException;
    InputStream exportDataByMetadataAndStorage(String metadataId, String storageId) throws DubboProviderException;
    InputStream exportDataByTableName(String tableName, String storageId) throws DubboProviderException;
    InputStream download(FileSource fileSource, String filePath,String fileId);
}
