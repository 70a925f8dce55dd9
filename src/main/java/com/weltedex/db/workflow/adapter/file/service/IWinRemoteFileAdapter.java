/*
 * Declares the operations for a WinRemote file source: connection in two forms, check, existence,
 * listing in several scopes, a paged listing with its count, directory creation, download and
 * delete. Each method is declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;

import java.io.InputStream;
import java.util.List;

public interface IWinRemoteFileAdapter {
	public Object getConn(FileSource fs)  throws Exception;
	/**
	 * An overload of getConn that also takes a path string; both forms return a plain Object, so
	 * the caller must know the concrete type it gets back.
	 */
	public Object getConn(FileSource fs,String path) throws Exception;
	public boolean checkConn(FileSource fs)  throws Exception;
	public boolean exists(FileSource fs)  throws Exception;
	public  List<FileInfo> listFile(FileSource fs)  throws Exception;
	public  List<FileInfo> listFileAll(FileSource fs)  throws Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs)  throws Exception;
	public  List<FileInfo> listDirAll(FileSource fs)  throws Exception;
	public  List<FileInfo> listDirTreeChiled(FileSource fs ,String path)  throws Exception;
	public List<FileInfo> listFileDB(FileSource fs, String filePath, String whereParamStr, int pageNo, int pageSize) throws  Exception;
	/**
	 * Uses the same path and filter arguments as listFileDB, without the page number and size.
	 */
	public int listFileCount(FileSource fs, String filePath, String whereParamStr) throws  Exception;
	public  List<FileInfo> listFilePathAll(FileSource fs)  throws Exception;
	public Boolean createDirs(FileSource fs,String path)  throws Exception;
	public InputStream downLoadFileDB(FileSource fileSource, String file_path)  throws Exception;
	public boolean delRemoteFile(FileSource fileSource, String file_path) throws Exception;
	
	
}
