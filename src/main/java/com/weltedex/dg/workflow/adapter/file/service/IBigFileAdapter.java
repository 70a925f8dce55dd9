/*
 * Contract for browsing a big-file store through the cloud file-system client: obtaining and
 * checking a connection, testing a directory, listing files or directories at one level or
 * recursively, and creating directories, each driven by the settings in a DgFileSource.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.List;

public interface IBigFileAdapter {

    ICloudFsClient getConn(DgFileSource fileSource) throws Exception;

    boolean checkConn(DgFileSource fileSource) throws Exception;

    boolean exists(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFile(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDir(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception;

    Boolean createDirs(DgFileSource fileSource, String mkdirs) throws Exception;
}
