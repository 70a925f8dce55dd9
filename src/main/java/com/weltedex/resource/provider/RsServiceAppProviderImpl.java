/*
 * Updates service applications. When an update sets status "1", it creates an authorisation record
 * for the application through the auth-info provider. The update is written first and the row is
 * then reloaded, so the record is built from stored values rather than only from what was sent.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAppProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceAuthInfoProvider;
import com.weltedex.entity.resource.RsServiceApp;
import com.weltedex.entity.resource.RsServiceAuthInfo;
import com.weltedex.resource.mapper.RsServiceAppMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 服务应用
 *
 */
public class RsServiceAppProviderImpl extends DubboBaseInterfaceImpl<RsServiceApp> implements IRsServiceAppProvider {

    @Autowired
    @Qualifier(value = "rsServiceAppMapper")
    private RsServiceAppMapper rsServiceAppMapper;

    /**
     * Receives the authorisation record that update builds on status "1".
     */
    @Autowired
    private IRsServiceAuthInfoProvider rsServiceAuthInfoProvider;

    public BaseInterfaceMapper<RsServiceApp> getBaseInterfaceMapper() {
        return rsServiceAppMapper;
    }

    @Override
    public boolean update(RsServiceApp entity) throws DubboProviderException {
        boolean flag = true;
        try {
            entity.setUpdateDate(new Date());
            getBaseInterfaceMapper().update(entity);
            //如果是审核通过，则授权处理
            if (entity.getStatus() != null && "1".equals(entity.getStatus())) {
                // Reloading by id takes the client, service, type and dates from the stored row,
                // since the entity sent in need not carry them.
                entity = getBaseInterfaceMapper().findById(entity.getId());
                RsServiceAuthInfo rsServiceAuthInfo = new RsServiceAuthInfo();
                rsServiceAuthInfo.setClientId(entity.getClientId());
                rsServiceAuthInfo.setServiceId(entity.getServiceId());
                rsServiceAuthInfo.setAppId(entity.getId());
                // The auth record's status takes the application's type, and its validity dates
                // are the application's start and end dates.
                rsServiceAuthInfo.setStatus(entity.getType());
                //开始结束日期跟服务一样
                rsServiceAuthInfo.setStartDate(entity.getStartDate());
                rsServiceAuthInfo.setEndDate(entity.getEndDate());
                // Every update that carries status "1" reaches this save.
                rsServiceAuthInfoProvider.save(rsServiceAuthInfo);
            }

        } catch (Exception ex) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return flag;

    }
}
