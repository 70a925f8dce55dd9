/*
 * Concrete file adapter factory held as a lazily created singleton. getInstance constructs the one
 * instance on first use under a class-level lock. Each of the eight getters then returns a newly
 * constructed implementation of its interface on every call, so adapters are never cached or
 * shared through the factory.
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
import com.weltedex.etl.workflow.adapter.file.service.impl.BigFileAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.FileHeaderAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.FtpAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.HdfsFileAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.LinuxFileAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.LocalFileAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.SmallFileAdapterImpl;
import com.weltedex.etl.workflow.adapter.file.service.impl.WinRemoteFileAdapterImpl;

public class FileFactoryAdapter extends BaseFileAbstractFactory {
	private static FileFactoryAdapter instance;
	/**
	 * Synchronized makes the null check and creation atomic, so two threads cannot each build an
	 * instance; every later call also takes the lock.
	 */
	public static synchronized FileFactoryAdapter getInstance(){
		if(instance == null){
            instance = new FileFactoryAdapter();
        }
        return instance;
	}
	@Override
	public IBigFileAdapter getBigFileAdapter() {
		// A new adapter per call: two calls return two distinct objects, so any state an adapter
		// holds stays with the caller that asked for it.
		return new BigFileAdapterImpl();
	}

	@Override
	public IFtpAdapter getFtpAdapter() {
		return new FtpAdapterImpl();
	}

	@Override
	public ILocalFileAdapter getLocalFileAdapter() {
		return new LocalFileAdapterImpl();
	}

	@Override
	public ISmallFileAdapter getSmallFileAdapter() {
		return new SmallFileAdapterImpl();
	}

	@Override
	public IWinRemoteFileAdapter getWinRemoteFileAdapter() {
		return new WinRemoteFileAdapterImpl();
	}

	@Override
	public IFileHeaderAdapter getFileHeaderAdapter() {
		return new FileHeaderAdapterImpl();
	}

	@Override
	public ILinuxFileAdapter getLinuxFileAdapter() {
		return new LinuxFileAdapterImpl();
	}

	@Override
	public IHdfsFileAdapter getHdfsFileAdapter() {
		return new HdfsFileAdapterImpl();
	}
}
