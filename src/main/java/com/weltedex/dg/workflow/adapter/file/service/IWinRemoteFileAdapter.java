/*
 * Contract for a remote Windows file source, with the same members as the FTP contract: connection
 * retrieval and checking, a directory existence test, one-level, all-files, recursive,
 * directory-only and file-path listings, and directory creation, all from a DgFileSource.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;

import java.util.List;

public interface IWinRemoteFileAdapter {

    Object getConn(DgFileSource fileSource) throws Exception;

    boolean checkConn(DgFileSource fileSource) throws Exception;

    boolean exists(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFile(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception;

    Boolean createDirs(DgFileSource fileSource, String mkdirs) throws Exception;
}
