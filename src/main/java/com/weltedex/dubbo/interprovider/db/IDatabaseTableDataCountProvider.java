package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseTableDataCount;

public interface IDatabaseTableDataCountProvider extends DubboBaseInterface<DatabaseTableDataCount> {
}
