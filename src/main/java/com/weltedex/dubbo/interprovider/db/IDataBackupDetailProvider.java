package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataBackupDetail;
import java.util.List;

public interface IDataBackupDetailProvider extends IBaseProvider<DataBackupDetail> {

    List<DataBackupDetail> findListByBackId(String backId);
}
