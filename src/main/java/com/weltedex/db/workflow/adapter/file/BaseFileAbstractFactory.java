package com.weltedex.db.workflow.adapter.file;

import com.weltedex.db.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IFileHeaderAdapter;
import com.weltedex.db.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.db.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IIgfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IWinRemoteFileAdapter;

/**
 * 抽象工厂
 */
public abstract class BaseFileAbstractFactory {
	
	/**
	 * 获取BigFile
	 * @return
	 */
	public abstract IBigFileAdapter getBigFileAdapter();
	
	/**
	 * 获取Ftp
	 * @return
	 */
	public abstract IFtpAdapter getFtpAdapter();
	
	/**
	 * 获取LocalFile
	 * @return
	 */
	public abstract ILocalFileAdapter getLocalFileAdapter();
	
	/**
	 * 获取SmallFile
	 * @return
	 */
	public abstract ISmallFileAdapter getSmallFileAdapter();
	
	 /**
	 * 获取WinRemoteFile
	 * @return
	 */
	public abstract IWinRemoteFileAdapter getWinRemoteFileAdapter();
	
	/**
	 * 获取FileHeader
	 * @return
	 */
	public abstract IFileHeaderAdapter getFileHeaderAdapter();
	
	/**
	 * 获取ILinuxFile
	 * @return
	 */
	public abstract ILinuxFileAdapter getLinuxFileAdapter();
	
	/**
	 * 获取IHdfsFile
	 * @return
	 */
	public abstract IHdfsFileAdapter getHdfsFileAdapter();
	
	/**
	 * 获取IIgfsFile
	 * @return
	 */
	public abstract IIgfsFileAdapter getIgfsFileAdapter();
}
