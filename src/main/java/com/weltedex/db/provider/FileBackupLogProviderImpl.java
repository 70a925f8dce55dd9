/*
 * Provides file backup log operations: common ones come from BaseProviderImpl through the mapper
 * returned by getMapper, and deleteAll clears every log row through FileBackupLogMapper.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileBackupLogMapper;
import com.weltedex.dubbo.interprovider.db.IFileBackupLogProvider;
import com.weltedex.entity.db.FileBackupLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileBackupLogProviderImpl extends BaseProviderImpl<FileBackupLog> implements IFileBackupLogProvider {

    @Autowired
    @Qualifier("fileBackupLogMapper")
    private FileBackupLogMapper fileBackupLogMapper;

    /**
     * Deletes every file backup log row. Any exception is printed and reported only as false, so
     * callers never see the cause.
     */
    @Override
    public boolean deleteAll() throws DubboProviderException {
        boolean flag = false;
        try {
            // flag keeps its initial false when the mapper throws, so false covers both a failed
            // call and a mapper result of false.
            flag = fileBackupLogMapper.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public BaseInterfaceMapper<FileBackupLog> getMapper() {
        return fileBackupLogMapper;
    }

}
