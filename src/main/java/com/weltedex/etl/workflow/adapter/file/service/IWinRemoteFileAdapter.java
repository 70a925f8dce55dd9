/*
 * Declares operations on a remote Windows file source: a connection object, a connection check,
 * and a directory existence test. It also offers a one-level listing, recursive listings in four
 * shapes (all entries, files with directories, directories only, bare paths), and directory
 * creation from a path string. It matches the big-file contract except that it has no one-level
 * directories-only listing and getConn returns Object.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;

import java.util.List;

public interface IWinRemoteFileAdapter {
	/*
	 * 获取连接对象
	 */
	public Object getConn(EtlFileSource fileSource) throws Exception;
	/*
	 * 检查该连接是否可以连接
	 */
	public boolean checkConn(EtlFileSource fileSource) throws Exception;
	/*
	 * 检查目录是否存在
	 */
	public boolean exists(EtlFileSource fileSource) throws Exception;
	/*
	 * 列出目录下的文件和目录
	 * 只列1级目录
	 */
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception;
	/*
	 * 列出所有的文件和目录
	 * 递归呈现目录
	 */
	public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception;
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
	/*
	 * 仅显示所有的文件路径，不显示其他信息
	 */
	public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception;
	/*
	 * 创建目录
	 */
	public Boolean createDirs(EtlFileSource fileSource,String dirs) throws Exception;
}
