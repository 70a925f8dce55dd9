/*
 * Declares the operations for a big-file source: connect, check the connection, test existence,
 * list files and directories in several scopes, and create directories. Each operation is driven
 * by a FileSource and may throw any Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.List;

public interface IBigFileAdapter {
	/**
	 * Returns a typed ICloudFsClient rather than a plain Object, so callers can use the client
	 * directly.
	 */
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
	
	
}
