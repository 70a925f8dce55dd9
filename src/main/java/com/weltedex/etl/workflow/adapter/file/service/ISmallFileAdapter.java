/*
 * Declares small-file server operations: obtaining a connection returned as Object, testing it,
 * and checking that the source's directory exists. It also lists contents one level deep, or
 * recursively as files only, files with directories, directories only, or bare paths. Unlike the
 * other adapter contracts alongside it, it declares no directory-creation method.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;

import java.util.List;

public interface ISmallFileAdapter {
     /*
     * 获取小文件服务器连接池
     */
    public Object getConn(EtlFileSource fileSource) throws Exception;
    /*
     * 测试连接
     */
    public boolean checkConn(EtlFileSource fileSource) throws Exception;
    /*
     * 检测目录是否存在
     */
    public boolean exists(EtlFileSource fileSource) throws Exception;
    /*
     * 列出目录下的文件和目录
     * 只列1级目录
     */
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception;
    /*
     * 列出目录下的文件
     * 递归呈现目录
     */
    public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception;
    /*
     * 列出目录及目录下的文件
     * 递归呈现目录
     */
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception;
    /*
     * 列出目录（仅目录）
     * 递归呈现目录
     */
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception;
    /*
     * 仅显示所有的文件路径，不显示其他信息
     */
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception;
}
