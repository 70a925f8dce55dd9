/*
 * Abstract factory for file-handling adapters, with one abstract getter per kind of file access,
 * such as FTP, HDFS, local disk, remote Windows shares, Linux hosts, big or small files, and
 * header reading. Each getter returns its service interface. Callers depend only on this type and
 * those interfaces, and a subclass decides which implementations are built.
 */
package com.weltedex.etl.workflow.adapter.file;

import com.weltedex.etl.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IFileHeaderAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IWinRemoteFileAdapter;

public abstract class BaseFileAbstractFactory {
	/* 大文件处理 */
	public abstract IBigFileAdapter getBigFileAdapter();

	/* FTP文件操作 */
	public abstract IFtpAdapter getFtpAdapter();

	/* 本地文件操作 */
	public abstract ILocalFileAdapter getLocalFileAdapter();

	/* 小文件操作 */
	public abstract ISmallFileAdapter getSmallFileAdapter();

	/* 远程共享文件操作 */
	public abstract IWinRemoteFileAdapter getWinRemoteFileAdapter();

	/* 获取文件头信息 */
	public abstract IFileHeaderAdapter getFileHeaderAdapter();

	/* linux本地远程操作**/
	public abstract ILinuxFileAdapter getLinuxFileAdapter();

	/* HDFS文件操作 */
	public abstract IHdfsFileAdapter getHdfsFileAdapter();
}
