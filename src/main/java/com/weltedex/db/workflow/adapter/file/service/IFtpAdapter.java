/*
 * Declares the operations an Ftp file source offers: connection handling, listing in several
 * scopes and directory creation. It also has a paged, filtered listing with its matching count,
 * plus download and delete. Every method takes a FileSource and is declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.ftptool.FtpFileUtils;
import com.weltedex.entity.db.FileSource;

import java.io.InputStream;
import java.util.List;

public interface IFtpAdapter {
	/**
	 * Hands back the connection as a plain Object; getFtp below is the method that returns a typed
	 * FtpFileUtils.
	 */
	public Object getConn(FileSource fs) throws  Exception ;
	public FtpFileUtils getFtp(FileSource fs) throws  Exception ;
	public boolean checkConn(FileSource fs) throws  Exception;
	public boolean exists(FileSource fs) throws  Exception;
	public  List<FileInfo> listFile(FileSource fs) throws  Exception;
	public List<FileInfo> listFileDB(FileSource fs,String filePath,String whereParamStr,int pageNo,int pageSize) throws  Exception;
	/**
	 * Takes the same path and filter arguments as listFileDB but no page number or size.
	 */
	public int listFileCount(FileSource fs,String filePath,String whereParamStr) throws  Exception;
	public  List<FileInfo> listFileAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirTreeChiled(FileSource fs ,String path) throws  Exception;
	public  List<FileInfo> listFilePathAll(FileSource fs) throws  Exception;
	public Boolean createDirs(FileSource fs,String path) throws  Exception;
	InputStream downLoadFileDB(FileSource fileSource, String file_path) throws Exception;
	public boolean deleteFileDB(FileSource fileSource, String file_path) throws Exception;
}
