package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlWorkflowRunLog;

public interface IEtlWorkflowRunLogProvider extends DubboBaseInterface<EtlWorkflowRunLog> {
}
