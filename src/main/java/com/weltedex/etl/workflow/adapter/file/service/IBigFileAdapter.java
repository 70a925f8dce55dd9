/*
 * Declares operations against a big-file server described by an EtlFileSource. They cover getting
 * a cloud file-system client, checking the connection, testing whether the source's directory
 * exists, creating directories, and several listings. The listings differ in depth (one level or
 * recursive) and in what they return: files, directories, both, or bare paths. Only getConn is
 * typed to the concrete ICloudFsClient, and every method may throw Exception.
 */
package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.List;

public interface IBigFileAdapter {
    /*
     * 获取大文件服务器连接池
     */
    public ICloudFsClient getConn(EtlFileSource fileSource) throws Exception;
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
     * 列出目录（仅目录）
     * 只列1级目录
     */
    public List<FileInfo> listFileDir(EtlFileSource fileSource) throws Exception;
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
     *仅显示所有文件路径，不显示其他信息
     * 递归呈现目录
     */
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception;
    
    /*
     * 创建目录
     */
    public Boolean createDirs(EtlFileSource fileSource,String dirs) throws Exception;
}
