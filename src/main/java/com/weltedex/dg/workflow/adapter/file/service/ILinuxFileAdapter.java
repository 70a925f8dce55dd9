/*
 * Contract for a Linux file source with the same members as the HDFS contract: connection
 * retrieval and checking, directory existence, one-level, recursive and directory-only listings,
 * and directory creation from a DgFileSource.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;

import java.util.List;

public interface ILinuxFileAdapter {

    Object getConn(DgFileSource fileSource) throws Exception;

    boolean checkConn(DgFileSource fileSource) throws Exception;

    boolean exists(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFile(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception;

    Boolean createDirs(DgFileSource fileSource, String mkdirs) throws Exception;
}
