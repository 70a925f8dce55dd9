package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlDbSource;
import java.sql.Connection;
import java.util.Map;

public interface IEtlDbSourceProvider extends DubboBaseInterface<EtlDbSource> {

    boolean checkName(EtlDbSource dbSource) throws DubboProviderException;
    Connection getConn(Map<String, String> dsmap);
}
