package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileSystemStorage;
import java.util.List;

public interface IFileSystemStorageProvider extends IBaseProvider<FileSystemStorage> {

    boolean checkName(String id, String name) throws DubboProviderException;
    List findDirList(String id, String path) throws DubboProviderException;
    List findFileInfoList(String id, String path) throws DubboProviderException;
    Page findFileListByPage(String id, String path, String fileName, Page page) throws DubboProviderException;
    Page findFileListByPage(String id, String path, Page page) throws DubboProviderException;
    List findDir(String id, String path) throws DubboProviderException;
    boolean delFileByPath(String storageId, String filePath);
    boolean delFileById(String storageId, String fileId) throws DubboProviderException;
    boolean delFileByDir(String id, String path) throws DubboProviderException;
    long getTotalCount();
    boolean deleteFileBrowerByIds(String storageId, String fileIds) throws DubboProviderException;
}
