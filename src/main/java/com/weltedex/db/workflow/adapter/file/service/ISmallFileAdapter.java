/*
 * Declares the operations for a small-file source: connection, check, existence and four listing
 * scopes. Each takes a FileSource and is declared to throw Exception. Unlike most adapters here,
 * it has no createDirs.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;

import java.util.List;

public interface ISmallFileAdapter {
	public Object getConn(FileSource fs) throws Exception ;
	public boolean checkConn(FileSource fs) throws Exception;
	public boolean exists(FileSource fs) throws Exception;
	public  List<FileInfo> listFile(FileSource fs) throws Exception;
	public  List<FileInfo> listFileAll(FileSource fs) throws Exception;
	public  List<FileInfo> listFileDirAll(FileSource fs) throws Exception;
	public  List<FileInfo> listDirAll(FileSource fs) throws Exception;
	public  List<FileInfo> listFilePathAll(FileSource fs) throws Exception;
	
}
