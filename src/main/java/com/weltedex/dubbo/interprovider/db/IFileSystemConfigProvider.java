package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileSystemConfig;
import java.util.List;

public interface IFileSystemConfigProvider extends IBaseProvider<FileSystemConfig> {

    boolean checkName(String id, String name) throws DubboProviderException;
    boolean checkConn(String id) throws Exception;
    boolean deleteById(String id) throws DubboProviderException;
    FileSystemConfig findByName(String name) throws DubboProviderException;
    List<FileSystemConfig> findByDataSourceId(String dataSourceId) throws DubboProviderException;
}
