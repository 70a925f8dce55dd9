/*
 * Provides the inherited base provider operations for workflow error-data log records by handing
 * the base class the log mapper; it adds no methods of its own.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgWorkflowErrordataLogMapper;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowErrordataLogProvider;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 流程错误数据日志信息ServiceImpl */
public class DgWorkflowErrordataLogProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowErrordataLog> implements IDgWorkflowErrordataLogProvider {

    @Autowired
    @Qualifier("dgWorkflowErrordataLogMapper")
    private DgWorkflowErrordataLogMapper dgWorkflowErrordataLogMapper;


    @Override
    public BaseInterfaceMapper<DgWorkflowErrordataLog> getBaseInterfaceMapper() {
        // The returned mapper is the one every inherited operation uses for log records.
        return dgWorkflowErrordataLogMapper;
    }

}
