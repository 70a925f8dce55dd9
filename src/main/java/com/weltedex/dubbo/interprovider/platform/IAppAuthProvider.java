package com.weltedex.dubbo.interprovider.platform;

import com.alibaba.fastjson.JSONArray;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.AppAuth;

public interface IAppAuthProvider extends DubboBaseInterface<AppAuth> {

    boolean authByAppCodeAndUserName(String userName, String appCode) throws DubboProviderException;
    boolean grantAppsToUser(String userId, JSONArray jArray) throws DubboProviderException;
}
