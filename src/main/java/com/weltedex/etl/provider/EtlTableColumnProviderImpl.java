/*
 * Serves table column records over Dubbo, defining no methods of its own beyond the hook that
 * hands the injected column mapper to the generic base class it extends.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlTableColumnProvider;
import com.weltedex.entity.etl.EtlTableColumn;
import com.weltedex.etl.mapper.EtlTableColumnMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: ETL 表对应的字段信息Mapper 接口服务
 */
public class EtlTableColumnProviderImpl extends DubboBaseInterfaceImpl<EtlTableColumn> implements IEtlTableColumnProvider {

    @Autowired
    @Qualifier("etlTableColumnMapper")
    private EtlTableColumnMapper etlTableColumnMapper;

    /**
     * Hook that gives the generic base class the injected column mapper.
     */
    public BaseInterfaceMapper<EtlTableColumn> getBaseInterfaceMapper() {
        return etlTableColumnMapper;
    }


}
