package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;

public interface IEtlWorkflowRunLogDetailProvider extends DubboBaseInterface<EtlWorkflowRunLogDetail> {
}
