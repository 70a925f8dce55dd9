/*
 * Declares the operations for a local file source: connection, check, existence, listing in
 * several scopes including a paged listing with its count, and directory creation. Each takes a
 * FileSource and is declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;

import java.util.List;

public interface ILocalFileAdapter {
	 public Object getConn(FileSource fs) throws  Exception;
	 public boolean checkConn(FileSource fs) throws  Exception;
	/**
	 * Takes the same path and filter arguments as listFileCount, plus a page number and page size.
	 */
	public List<FileInfo> listFileDB(FileSource fs, String filePath, String whereParamStr, int pageNo, int pageSize) throws  Exception;
	public int listFileCount(FileSource fs, String filePath, String whereParamStr) throws  Exception;
	public boolean exists(FileSource fs) throws  Exception;
	public  List<FileInfo> listFile(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirTreeChiled(FileSource fs ,String path) throws  Exception;
	public  List<FileInfo> listFilePathAll(FileSource fs) throws  Exception;
	public Boolean createDirs(FileSource fs, String path) throws Exception;
	
}
