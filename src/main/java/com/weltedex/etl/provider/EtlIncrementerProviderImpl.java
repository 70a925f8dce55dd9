/*
 * Supplies the injected etlIncrementerMapper to the inherited DubboBaseInterfaceImpl. Every
 * operation this provider offers is therefore the base class behaviour applied to EtlIncrementer
 * records, because the class defines no methods of its own beyond the mapper getter.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlIncrementerProvider;
import com.weltedex.entity.etl.EtlIncrementer;
import com.weltedex.etl.mapper.EtlIncrementerMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 增量同步服务API类
 */
public class EtlIncrementerProviderImpl extends DubboBaseInterfaceImpl<EtlIncrementer> implements IEtlIncrementerProvider {

    @Autowired
    @Qualifier("etlIncrementerMapper")
    private EtlIncrementerMapper etlIncrementerMapper;

    @Override
    public BaseInterfaceMapper<EtlIncrementer> getBaseInterfaceMapper() {
        return etlIncrementerMapper;
    }
}
