package com.weltedex.etl.workflow.adapter.file.service;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.entity.etl.EtlFileSource;

import java.util.List;

/**
 * FTP directory operations. Connection settings and the target directory come from the
 * EtlFileSource, and createDirs takes the path to create separately. getConn is typed as Object;
 * FtpAdapterImpl returns an Apache Commons Net FTPClient, so callers cast to that. The listing
 * methods return FileInfo entries marked checked or unchecked against this source's catalog.
 */
public interface IFtpAdapter {
    /**
     * 类型描述: 获取ftp服务器连接池
     * @param fileSource
     * @return
     * @throws Exception
     * @return Object
     */
    public Object getConn(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 测试连接状态
     * @param fileSource
     * @return
     * @throws Exception
     * @return boolean
     */
    public boolean checkConn(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 判断目录是否存在
     * @param fileSource
     * @return
     * @throws Exception
     * @return boolean
     */
    public boolean exists(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 	列出目录下的文件和目录(只列1级目录)
     * @param fileSource
     * @return
     * @throws Exception
     * @return List<FileInfo>
     */
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception;
    
    /**
     * 类型描述: 	列出目录下的文件(递归呈现目录)
     * @param fileSource
     * @return
     * @throws Exception
     * @return List<FileInfo>
     */
    public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 	列出目录及目录下的文件(递归呈现目录)
     * @param fileSource
     * @return
     * @throws Exception
     * @return List<FileInfo>
     */
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 	列出目录(递归呈现，只列目录)
     * @param fileSource
     * @return
     * @throws Exception
     * @return List<FileInfo>
     */
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception;
    
    /**
     * 类型描述: 	仅显示所有的文件路径，不显示其他信息
     * @param fileSource
     * @return
     * @throws Exception
     * @return List<FileInfo>
     */
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception;
    /**
     * 类型描述: 创建目录，可多级创建
     * @param fileSource
     * @param dirs
     * @return
     * @throws Exception
     * @return Boolean
     */
    public Boolean createDirs(EtlFileSource fileSource,String dirs) throws Exception;

}
