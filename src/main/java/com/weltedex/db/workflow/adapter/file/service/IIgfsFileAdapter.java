/*
 * Declares the operations for an Igfs source: a typed ICloudFsClient connection, checks, listing
 * in several scopes and directory creation. It adds a paged, pattern-filtered listing with its
 * count, plus download and delete. Each method is declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.io.InputStream;
import java.util.List;

public interface IIgfsFileAdapter {
	public ICloudFsClient getConn(FileSource fs) throws  Exception ;
	public boolean checkConn(FileSource fs) throws  Exception;
	public boolean exists(FileSource fs) throws  Exception;
	public  List<FileInfo> listFile(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileDir(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirTreeChiled(FileSource fs ,String path) throws  Exception;
	public  List<FileInfo> listFilePathAll(FileSource fs) throws  Exception;
	public Boolean createDirs(FileSource fs,String path) throws  Exception;
	
    /**
     * The name argument comes before the path here, while listFiles takes the path first and the
     * pattern after it, so callers pairing the two must pass arguments in each method's own order.
     */
    int listFileCount(FileSource fileSource, String fileName, String filePath) throws Exception;
    List<FileInfo> listFiles(FileSource fileSource, String file_path, String namePattern, int startPage, int pageSize) throws Exception;
    InputStream downloadFile(FileSource fileSource, String file_path) throws Exception;
    public boolean delFile(FileSource fileSource, String file_path) throws Exception;


}
