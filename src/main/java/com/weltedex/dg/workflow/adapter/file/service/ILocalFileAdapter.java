/*
 * Contract for a local file source: connection retrieval and checking, an existence test,
 * one-level, recursive, directory-only and file-path listings, and directory creation, each
 * configured by a DgFileSource.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;

import java.util.List;

public interface ILocalFileAdapter {


    /**
     * Returns Object; the concrete connection type is left to the implementation.
     */
    Object getConn(DgFileSource fileSource) throws Exception;

    boolean checkConn(DgFileSource fileSource) throws Exception;

    boolean exists(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFile(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception;

    Boolean createDirs(DgFileSource fileSource, String mkdirs) throws Exception;
}
