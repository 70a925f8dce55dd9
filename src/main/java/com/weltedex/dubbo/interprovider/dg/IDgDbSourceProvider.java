package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import java.util.List;

public interface IDgDbSourceProvider extends DubboBaseInterface<DgDbSource> {

    boolean checkName(DgDbSource dbSource) throws DubboProviderException;
    List<DBTableInfo> getTab(DgDbSource dbSource, String mId) throws DubboProviderException;
    String saveTable(DgDbSource yDbSource, DgDbSource mDbSource, String[] tables) throws DubboProviderException;
}
