package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;

public interface IRsErrorDataProvider extends DubboBaseInterface<DgWorkflowErrordataLog> {

    String createBatch(DgWorkflowErrordataLog log) throws DubboProviderException;
}
