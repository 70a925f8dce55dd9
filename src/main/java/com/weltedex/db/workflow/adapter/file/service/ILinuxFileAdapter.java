/*
 * Declares the operations for a Linux source built on JSch types: connection and check, opening an
 * sftp channel from a Session, existence, listing and directory creation. It also has a paged
 * listing with its count, plus download and delete. All methods are declared to throw Exception.
 */
package com.weltedex.db.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.db.FileSource;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.List;

public interface ILinuxFileAdapter {
	 public Object getConn(FileSource fs) throws Exception;
	 public boolean checkConn(FileSource fs) throws  Exception;
	 /**
	  * Takes a JSch Session rather than a FileSource, so the caller must already hold a Session
	  * before asking for the ChannelSftp.
	  */
	 public ChannelSftp getsftp(Session session) throws Exception;
	 public boolean exists(FileSource fs) throws  Exception;
	 public  List<FileInfo> listFile(FileSource fs) throws  Exception;
	 public  List<FileInfo> listFileDirAll(FileSource fs) throws  Exception;
	 public  List<FileInfo> listDirAll(FileSource fs) throws  Exception;
	 public Boolean createDirs(FileSource fs,String path) throws  Exception;
	 public  List<FileInfo> listDirTreeChiled(FileSource fs ,String path) throws  Exception;
	public List<FileInfo> listFileDB(FileSource fs, String filePath, String whereParamStr, int pageNo, int pageSize) throws  Exception;
	public int listFileCount(FileSource fs, String filePath, String whereParamStr) throws  Exception;
	InputStream downLoadFileDB(FileSource fileSource, String file_path) throws Exception;
	public boolean deleteFile(FileSource fileSource, String file_path) throws Exception;
}
