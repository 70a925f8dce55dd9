package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataBackupDetail;
import com.weltedex.entity.db.DataBackupRule;
import java.util.List;

public interface IDataBackupRuleProvider extends IBaseProvider<DataBackupRule> {

    List<DataBackupRule> findNoneBindTask(String id) throws DubboProviderException;
    boolean checkName(DataBackupRule dataBackup) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    List<DataBackupDetail> getSelectMD(String backupId) throws DubboProviderException;
}
