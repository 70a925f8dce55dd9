package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.App;
import java.util.List;

public interface IAppProvider extends DubboBaseInterface<App> {

    boolean checkName(App app) throws DubboProviderException;
    boolean appCodeCheck(App app) throws DubboProviderException;
    List<App> findByUserId(String userId) throws DubboProviderException;
    List<App> findByTenantId(String userId) throws DubboProviderException;
    List<App> findApps() throws DubboProviderException;
}
