/*
 * Supplies the file adapters for each kind of file source by implementing every getter of the
 * abstract factory with a concrete implementation. Callers reach it through getInstance and then
 * ask for the adapter they need. The local, small-file, file-header and Hdfs adapters are
 * constructed fresh on each call. The big-file, Ftp, WinRemote and Linux adapters come from their
 * classes' static getInstance, and the Igfs one from getAdapter.
 */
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
import com.weltedex.db.workflow.adapter.file.service.impl.BigFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.FileHeaderAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.FtpAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.HdfsFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.IgfsFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.LinuxFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.LocalFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.SmallFileAdapterImpl;
import com.weltedex.db.workflow.adapter.file.service.impl.WinRemoteFileAdapterImpl;

/**
 * 文件集合 工厂
 */
public class FileFactoryAdapter extends BaseFileAbstractFactory {
	/**
	 * Set lazily by getInstance and null until the first call.
	 */
	private static FileFactoryAdapter instance;
	
	/**
	 * The whole method is synchronized so two threads making the first call cannot both see null
	 * and build separate factories; later calls return the stored object.
	 */
	public static synchronized FileFactoryAdapter getInstance() {
		if(instance == null) {
			instance = new FileFactoryAdapter();
		}
		return instance;
	}

	@Override
	public IBigFileAdapter getBigFileAdapter() {
		return BigFileAdapterImpl.getInstance();
	}

	@Override
	public IFtpAdapter getFtpAdapter() {
		return FtpAdapterImpl.getInstance();
	}

	@Override
	public ILocalFileAdapter getLocalFileAdapter() {
		// A new object on every call, so callers share no state through what this getter returns;
		// the same holds for the small-file, file-header and Hdfs getters.
		return new LocalFileAdapterImpl();
	}

	@Override
	public ISmallFileAdapter getSmallFileAdapter() {
		return new SmallFileAdapterImpl();
	}

	@Override
	public IWinRemoteFileAdapter getWinRemoteFileAdapter() {
		return WinRemoteFileAdapterImpl.getInstance();
	}

	@Override
	public IFileHeaderAdapter getFileHeaderAdapter() {
		return new FileHeaderAdapterImpl();
	}

	@Override
	public ILinuxFileAdapter getLinuxFileAdapter() {
		return LinuxFileAdapterImpl.getInstance();
	}

	@Override
	public IHdfsFileAdapter getHdfsFileAdapter() {
		return new HdfsFileAdapterImpl();
	}

	@Override
	public IIgfsFileAdapter getIgfsFileAdapter() {
		// Unlike the other getters, this one goes through getAdapter rather than getInstance.
		return IgfsFileAdapterImpl.getAdapter();
	}
}
