/*
 * Concrete factory that hands out file-source adapters: a lazily created process-wide instance is
 * reached through getInstance, and each accessor builds a new implementation object on every call.
 * Because the big-file adapter keeps its client in an instance field, handing out a new adapter
 * per call means callers of this factory never share that field.
 */
package com.weltedex.dg.workflow.adapter.file;

import com.weltedex.dg.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IFileHeaderAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.impl.BigFileAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.FileHeaderAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.FtpAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.HdfsFileAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.LinuxFileAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.LocalFileAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.SmallFileAdapterImpl;
import com.weltedex.dg.workflow.adapter.file.service.impl.WinRemoteFileAdapterImpl;

/**
 * 文件适配器 工厂类
 *
 */
public class FileFactoryAdapter extends BaseFileAbstractFactory {

    /**
     * Lazily set singleton, written only inside the synchronized getInstance, so concurrent first
     * calls cannot create two factories.
     */
    private static FileFactoryAdapter instance;

    /**
     * Synchronized on the class so the null check and the assignment happen as one step; every
     * call takes the lock, even after initialization.
     */
    public static synchronized FileFactoryAdapter getInstance() {
        if (instance == null) {
            instance = new FileFactoryAdapter();
        }
        return instance;
    }

    @Override
    public IBigFileAdapter getBigFileAdapter() {

        // A new object on every call; this factory caches and reuses no adapter instance.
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

        // The returned implementation answers every header request with null.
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
