/*
 * Declares the service contract for FileSystemStorage entities. Beyond the shared CRUD and paging
 * methods, it has a name check, directory and file listings under a path, two paged file queries,
 * and a total count. Deletion works by path, by id, by directory or by an id list. Every method
 * declares DubboProviderException except delFileByPath and getTotalCount.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileSystemStorage;
import java.util.List;
import java.util.Map;

public interface IFileSystemStorageProvider extends DubboBaseInterface<FileSystemStorage> {

    String save(FileSystemStorage entity) throws DubboProviderException;
    boolean update(FileSystemStorage entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileSystemStorage findById(String id) throws DubboProviderException;
    List<FileSystemStorage> findAll() throws DubboProviderException;
    List<FileSystemStorage> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    /**
     * findDirList, findFileInfoList and findDir all return raw Lists, so the signatures do not fix
     * their element types and callers must cast.
     */
    List findDirList(String id, String path) throws DubboProviderException;
    List findFileInfoList(String id, String path) throws DubboProviderException;
    /**
     * Overloaded: this form adds a file name string before the Page, while the next takes only an
     * id, a path and the Page.
     */
    Page findFileListByPage(String id, String path, String fileName, Page page) throws DubboProviderException;
    Page findFileListByPage(String id, String path, Page page) throws DubboProviderException;
    List findDir(String id, String path) throws DubboProviderException;
    boolean delFileByPath(String storageId, String filePath);
    boolean delFileById(String storageId, String fileId) throws DubboProviderException;
    boolean delFileByDir(String id, String path) throws DubboProviderException;
    /**
     * Takes no argument and returns a long; it has no throws clause, so an implementation must
     * handle checked failures itself.
     */
    long getTotalCount();
    boolean deleteFileBrowerByIds(String storageId, String fileIds) throws DubboProviderException;
}
