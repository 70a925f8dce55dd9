/*
 * Contract for an FTP-backed file source: connection retrieval and checking, directory existence,
 * listings at one level or recursively, and directory creation, each configured from a
 * DgFileSource.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;

import java.util.List;

public interface IFtpAdapter {
    /**
     * Returns Object, so callers must cast to the concrete client type the implementation creates.
     */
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
