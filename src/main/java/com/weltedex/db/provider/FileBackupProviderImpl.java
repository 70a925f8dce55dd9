/*
 * Serves file backup records on top of BaseProviderImpl, which reaches storage through the mapper
 * returned by getMapper. It adds a listing of backups not bound to a task and a check for whether
 * a name is already used by another record. DaoException and other failures are rethrown as
 * DubboProviderException.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileBackupMapper;
import com.weltedex.dubbo.interprovider.db.IFileBackupProvider;
import com.weltedex.entity.db.FileBackup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 文件备份实现类
 */
public class FileBackupProviderImpl extends BaseProviderImpl<FileBackup> implements
        IFileBackupProvider {

    @Autowired
    @Qualifier("fileBackupMapper")
    private FileBackupMapper fileBackupMapper;

    @Override
    public List<FileBackup> findNoneBindTask(String id) throws DubboProviderException {
        try {
            List<FileBackup> fileBackups = fileBackupMapper.findNoneBindTask(id);
            if (StringUtils.isNotBlank(id)) {
                FileBackup fileBackup = fileBackupMapper.findById(id);
                fileBackups.add(fileBackup);
            }
            return fileBackups;
        } catch (DaoException e) {
            log.error(e.getMessage(), e);
            // Only DaoException is caught here, and any other exception propagates unchanged.
            throw new DubboProviderException(e);
        }
    }

    @Override
    public boolean checkName(String id, String name) throws DubboProviderException {
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            List<FileBackup> list = fileBackupMapper.findByName(map);
            if (list.size() == 0) {
                flag = false;
            } else {
                FileBackup entity = list.get(0);
                if (StringUtils.isBlank(id)) {
                    flag = true;
                } else {
                    if (entity.getId().equals(id)) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null list from the mapper, is rewrapped with its message.
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    @Override
    public BaseInterfaceMapper<FileBackup> getMapper() {
        return fileBackupMapper;
    }

}
