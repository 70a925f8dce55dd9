/*
 * Declares a smaller set of operations for an Hdfs source than most adapters here: connection,
 * check, existence, three listing scopes and directory creation. Each takes a FileSource and is
 * declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;

import java.util.List;

public interface IHdfsFileAdapter {
	public Object getConn(FileSource fs) throws Exception;
	public boolean checkConn(FileSource fs) throws Exception;
	public boolean exists(FileSource fs) throws Exception;
	public  List<FileInfo> listFile(FileSource fs) throws  Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs) throws  Exception;
	public  List<FileInfo> listDirAll(FileSource fs) throws  Exception;
	public Boolean createDirs(FileSource fs,String path) throws  Exception;
	
}
