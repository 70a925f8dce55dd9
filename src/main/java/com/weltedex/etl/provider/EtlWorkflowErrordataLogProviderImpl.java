/*
 * Serves error data log records over Dubbo, defining no methods of its own beyond the hook that
 * hands the injected log mapper to the generic base class it extends.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowErrordataLogProvider;
import com.weltedex.entity.etl.EtlWorkflowErrordataLog;
import com.weltedex.etl.mapper.EtlWorkflowErrordataLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: etl 异常数据日志表Mapper 接口服务
 */
public class EtlWorkflowErrordataLogProviderImpl extends DubboBaseInterfaceImpl<EtlWorkflowErrordataLog> implements IEtlWorkflowErrordataLogProvider {

    @Autowired
    @Qualifier("etlWorkflowErrordataLogMapper")
    private EtlWorkflowErrordataLogMapper etlWorkflowErrordataLogMapper;

    public BaseInterfaceMapper<EtlWorkflowErrordataLog> getBaseInterfaceMapper() {
        // Hook that gives the generic base class the injected error data log mapper.
        return etlWorkflowErrordataLogMapper;
    }


}
