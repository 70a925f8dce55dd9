package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceAuthInfo;
import java.util.Map;

public interface IRsServiceAuthInfoProvider extends DubboBaseInterface<RsServiceAuthInfo> {

    boolean saveAuthInfo(RsServiceAuthInfo entity) throws DubboProviderException;
    String saveServiceApp(RsServiceAuthInfo entity) throws DubboProviderException;
    String getAccessToken(String clientId, String sId);
    Map<String, String> checkAccessToken(String accessToken, String sId);
}
