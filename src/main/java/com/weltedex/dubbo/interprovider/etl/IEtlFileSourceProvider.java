package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.workflow.db.DataColumn;
import java.util.List;
import java.util.Map;

public interface IEtlFileSourceProvider extends DubboBaseInterface<EtlFileSource> {

    boolean checkName(EtlFileSource fileSource) throws DubboProviderException;
    List<DataColumn> getHeaders(Map<String, String> map);
}
