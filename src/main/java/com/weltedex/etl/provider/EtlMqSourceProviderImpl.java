/*
 * Provides the inherited base operations for EtlMqSource records through the injected
 * etlMqSourceMapper, and adds one name check that reports whether the mapper finds any record with
 * a given name.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlMqSourceProvider;
import com.weltedex.entity.etl.EtlMqSource;
import com.weltedex.etl.mapper.EtlMqSourceMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * MQ服务设置实现类
 */
public class EtlMqSourceProviderImpl extends DubboBaseInterfaceImpl<EtlMqSource> implements IEtlMqSourceProvider {

    @Autowired
    @Qualifier("etlMqSourceMapper")
    private EtlMqSourceMapper etlMqSourceMapper;

    @Override
    public BaseInterfaceMapper<EtlMqSource> getBaseInterfaceMapper() {
        return etlMqSourceMapper;
    }

    @Override
    public boolean checkName(String name) throws DubboProviderException {
        try{
            // Returns true when the count is one or more and false for zero. Mapper errors are
            // wrapped in DubboProviderException with the original cause.
            int count = etlMqSourceMapper.checkName(name);
            if(count <= 0)
                return false;
            return true;
        }catch(Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}
