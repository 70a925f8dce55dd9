/*
 * Declares connection, existence, listing and directory-creation operations for a Linux file
 * source. getConn returns a plain Object, so callers must know the concrete connection type.
 * Listings cover one level, a recursive tree of files and directories, or a recursive tree of
 * directories only.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;

import java.util.List;

public interface ILinuxFileAdapter {
	public Object getConn(EtlFileSource fileSource) throws Exception;
	public boolean checkConn(EtlFileSource fileSource) throws Exception;
	public boolean exists(EtlFileSource fileSource) throws Exception;
	/*
	 * 列出目录下的文件和目录
	 * 只列1级目录
	 */
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception;
	/*
	 * 列出目录下的文件和目录
	 * 递归呈现目录
	 */
	public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception;
	/*
	 * 列出目录（仅目录）
	 * 递归呈现目录
	 */
	public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception;
	public Boolean createDirs(EtlFileSource fileSource,String dirs) throws Exception;

}
