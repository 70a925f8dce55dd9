/*
 * Declares the service contract for FileSource entities. Beyond the shared CRUD and paging
 * methods, it has a name check, header and sheet-name lookups keyed by a String map, and a tree
 * listing. It also offers three ways to fetch one file: as a CloudFile, an InputStream or a byte
 * array. Only getHeaders lacks a throws clause.
 */
package com.weltedex.dubbo.interprovider.db;

import com.tscloud.sdk.cloudfs.CloudFile;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileSource;
import com.weltedex.workflow.db.DataColumn;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IFileSourceProvider extends DubboBaseInterface<FileSource> {

    String save(FileSource entity) throws DubboProviderException;
    boolean update(FileSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    FileSource findById(String id) throws DubboProviderException;
    List<FileSource> findAll() throws DubboProviderException;
    List<FileSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(FileSource fsc) throws DubboProviderException;
    /**
     * Has no throws clause, unlike getSheetNames, which takes the same Map<String, String>
     * argument, so implementations must deal with checked failures internally.
     */
    List<DataColumn> getHeaders(Map<String, String> filePath);
    List<String> getSheetNames(Map<String, String> filePath) throws DubboProviderException;
    List<Map<String, String>> fileDataBrowTree(String sourceType) throws DubboProviderException;
    /**
     * The three fetches differ in what identifies the source. findCloudFileById takes a storage id
     * string, findCacheKeyByIds takes a FileSource object, and findFileById takes a file source id
     * string.
     */
    CloudFile findCloudFileById(String fileId, String fileStorageId) throws DubboProviderException;
    InputStream findCacheKeyByIds(String fileId, FileSource fileSource) throws DubboProviderException;
    byte[] findFileById(String fileId, String fileSourceId) throws DubboProviderException;
    List<FileSource> findBySourceType(String sourceType) throws DubboProviderException;
}
