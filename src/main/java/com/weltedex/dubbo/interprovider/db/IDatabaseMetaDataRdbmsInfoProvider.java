package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import java.util.List;

public interface IDatabaseMetaDataRdbmsInfoProvider extends DubboBaseInterface<DatabaseMetaDataRdbmsInfo> {

    List<DatabaseMetaDataRdbmsInfo> findByMetaDataVersionId(String versionId);
}
