package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlWorkflowErrordataLog;

public interface IEtlWorkflowErrordataLogProvider extends DubboBaseInterface<EtlWorkflowErrordataLog> {
}
