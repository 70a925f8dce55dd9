package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgFileSource;
import com.weltedex.workflow.db.DataColumn;
import java.util.List;
import java.util.Map;

public interface IDgFileSourceProvider extends DubboBaseInterface<DgFileSource> {

    boolean checkName(DgFileSource fileSource) throws DubboProviderException;
    List<DataColumn> getHeaders(Map<String, String> map);
}
