package com.weltedex.workflow.adapterprovider;

import com.weltedex.common.tool.FileInfo;

import java.util.List;

/**
 * Access to a file source of type T (the module's file source entity: local, FTP, Windows share,
 * SSH, HDFS, cloud file system): connects, checks, and lists files and directories.
 */
public interface IFileFactoryAdapterProvider<T> {

    /**
     * Opens a connection (client) to the file source; its kind depends on the source type.
     */
    Object getConn(T fileSource) throws Exception;

    /**
     * Whether the file source can be reached.
     */
    boolean checkConn(T fileSource) throws Exception;

    /**
     * Whether the source's file or directory exists.
     */
    boolean exists(T fileSource) throws Exception;

    /**
     * The files and directories under the source's path.
     */
    List<FileInfo> listFile(T fileSource) throws Exception;

    /**
     * The source's directories with all the files below them.
     */
    List<FileInfo> listFileDirAll(T fileSource) throws Exception;

    /**
     * All directories under the source's path.
     */
    List<FileInfo> listDirAll(T fileSource) throws Exception;

    /**
     * The directories one level below the given path, for the directory tree.
     */
    List<FileInfo> listDirTreeChiled(T fileSource, String path) throws Exception;

    /**
     * All files and directories below the source's path.
     */
    List<FileInfo> listFilePathAll(T fileSource) throws Exception;
}
