/*
 * Declares an abstract factory with one accessor per file-source adapter type, so callers obtain
 * big-file, FTP, local, small-file, Windows-remote, header, Linux and HDFS adapters through a
 * single object instead of constructing implementations themselves.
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

/**
 * Subclasses decide whether each accessor returns a fresh or a shared adapter; the declarations
 * here hold no state.
 */
public abstract class BaseFileAbstractFactory {

    public abstract IBigFileAdapter getBigFileAdapter();

    public abstract IFtpAdapter getFtpAdapter();

    public abstract ILocalFileAdapter getLocalFileAdapter();

    public abstract ISmallFileAdapter getSmallFileAdapter();

    public abstract IWinRemoteFileAdapter getWinRemoteFileAdapter();

    public abstract IFileHeaderAdapter getFileHeaderAdapter();

    public abstract ILinuxFileAdapter getLinuxFileAdapter();

    public abstract IHdfsFileAdapter getHdfsFileAdapter();
}
