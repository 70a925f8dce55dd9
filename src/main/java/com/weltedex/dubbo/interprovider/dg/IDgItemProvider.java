package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgItem;
import java.util.Map;

public interface IDgItemProvider extends DubboBaseInterface<DgItem> {

    boolean checkName(DgItem dgItem) throws DubboProviderException;
    Map getDataSourceByItemManageId(String itemManageId, String type) throws Exception;
}
