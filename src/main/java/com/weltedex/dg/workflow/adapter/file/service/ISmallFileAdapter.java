/*
 * Contract for a small-file source covering connection, existence and the listing variants, but
 * unlike the other DgFileSource-based contracts in this package it offers no directory creation.
 */
package com.weltedex.dg.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.dg.DgFileSource;

import java.util.List;

public interface ISmallFileAdapter {

    Object getConn(DgFileSource fileSource) throws Exception;

    boolean checkConn(DgFileSource fileSource) throws Exception;

    boolean exists(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFile(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception;

    List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception;
}
