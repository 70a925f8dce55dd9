/*
 * Declares HDFS source operations keyed by an EtlFileSource: a connection returned as Object, a
 * connection check, a directory existence test, one-level and recursive listings of files and
 * directories or directories only, and directory creation. It has no files-only or path-only
 * listing.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;

import java.util.List;

public interface IHdfsFileAdapter {
	/*
	 * 获取文件连接池
	 */
	public Object getConn(EtlFileSource fileSource) throws Exception;
	/*
	 * 测试连接
	 */
	public boolean checkConn(EtlFileSource fileSource) throws Exception;
	/*
	 * 检测目录是否存在
	 */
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
	/*
	 * 创建目录
	 */
	public Boolean createDirs(EtlFileSource fileSource,String dirs) throws Exception;

}
