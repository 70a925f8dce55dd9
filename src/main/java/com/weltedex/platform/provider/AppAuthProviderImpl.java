/*
 * Dubbo-exposed service for app authorization rows, built on DubboBaseInterfaceImpl;
 * getBaseInterfaceMapper hands the base class the app-auth mapper behind the inherited findByMap,
 * save and deleteById calls. authByAppCodeAndUserName decides access from the caller's role code.
 * grantAppsToUser makes a tenant's stored app set match a JSON array: it deletes dropped apps,
 * inserts new ones and leaves apps present in both untouched. Both methods wrap failures in
 * DubboProviderException.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.platform.IAppAuthProvider;
import com.weltedex.entity.platform.AppAuth;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.mapper.AppAuthMapper;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**app授权dubbo接口*/
public class AppAuthProviderImpl extends DubboBaseInterfaceImpl<AppAuth> implements IAppAuthProvider {

    @Autowired
    @Qualifier("appAuthMapper")
    private AppAuthMapper appAuthMapper;


    @Autowired
    @Qualifier("userMapper")
    private UserMapper userMapper;

    @Autowired
    @Qualifier("roleMapper")
    private RoleMapper roleMapper;

    @Override
    public BaseInterfaceMapper<AppAuth> getBaseInterfaceMapper() {
        return appAuthMapper;
    }

    /**
     * Arguments arrive as userName then appCode, the reverse of the mapper query called below. The
     * result is false when the login name is unknown, the role is missing, or the role code is
     * none of admin, tenant and user.
     */
    @Override
    public boolean authByAppCodeAndUserName(String userName, String appCode) throws DubboProviderException {
        boolean flag = false;
        Role role = null;
        try {
            User user = userMapper.findByLoginName(userName);
            if(user != null) {
                role = roleMapper.findById(user.getRoleId());
            }
            if(role != null) {
                // Admin matches ignoring case and is granted without consulting authorization
                // rows.
                if("admin".equalsIgnoreCase(role.getCode())) {
                    flag = true;
                }
                //普通用户按所属租户授权
                if("user".equalsIgnoreCase(role.getCode())) {
                    // A user is checked under its tenant's login name, so it gets exactly the apps
                    // granted to that tenant; e.g. user u1 with tenant t1 is counted as (appCode,
                    // t1).
                    User tenant = userMapper.findById(user.getTenantId());
                    userName = tenant.getLoginName();
                }
                if("tenant".equalsIgnoreCase(role.getCode()) || "user".equalsIgnoreCase(role.getCode())) {
                    // Any count above zero grants access.
                    flag = appAuthMapper.authByAppCodeAndUserName(appCode, userName)>0;
                }
            }
        } catch(Exception e) {
            // Runtime errors from the lookups are wrapped too, with the original kept as cause.
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * userId is stored as each row's tenantId, and array elements are taken by toString(), so a
     * JSON number 5 and the string "5" give the same app id.
     */
    @Override
    public boolean grantAppsToUser(String userId, JSONArray jArray) throws DubboProviderException{
        boolean flag = false;
        List<AppAuth> appAuthList = Lists.newArrayList();
        try {
            //原有的app
            Map<String,Object> query = Maps.newHashMap();
            query.put("tenantId", userId);
            List<AppAuth> appAuths = findByMap(query);
            // With no stored rows, the else branch turns every array element into a new row.
            if(appAuths!=null && !appAuths.isEmpty()) {
                List<String> appInDBList = Lists.newArrayList();
                for(AppAuth appAuth : appAuths) {
                    appInDBList.add(appAuth.getAppId());
                }
                List<String> appInWBList = Lists.newArrayList();
                for (Object object : jArray) {
                    String id = object.toString();
                    appInWBList.add(id);
                }
                //相同的app
                List<String> inList = Lists.newArrayList();
                inList.addAll(appInDBList);
                inList.retainAll(appInWBList);
                appInDBList.removeAll(inList);
                appInWBList.removeAll(inList);

                //新增的appAuth
                for (String id : appInWBList) {
                    AppAuth appAuth = new AppAuth();
                    appAuth.setAppId(id);
                    appAuth.setTenantId(userId);
                    appAuthList.add(appAuth);
                }
                //删除旧的appAuth
                for(String appId : appInDBList) {

                    //找到应用对应的AppAuth
                    for(AppAuth appAuth : appAuths) {
                        // Deletes the first stored row whose app id matches, ignoring case, then
                        // stops scanning for this id.
                        if(appId.equalsIgnoreCase(appAuth.getAppId())) {
                            try {
                                deleteById(appAuth.getId());
                            } catch (Exception e) {
                                log.error("failed to delete appAuth by id."+"{id:"+appAuth.getId()+"}", e);
                                // Rethrown so the outer catch wraps it; rows this call already
                                // deleted are not restored here.
                                throw e;
                            }
                            break;
                        }
                    }
                }
            } else {
                for (Object object : jArray) {
                    AppAuth appAuth = new AppAuth();
                    appAuth.setTenantId(userId);
                    appAuth.setAppId(object.toString());
                    appAuthList.add(appAuth);
                }
            }

            // Inserts run only after all deletions have finished.
            for(AppAuth appAuth : appAuthList) {
                try {
                    // New rows carry no id, so each gets one from IDGenerator; an id that is
                    // neither blank nor "0" would be kept.
                    if(StringUtils.isBlank(appAuth.getId()) || appAuth.getId().equalsIgnoreCase("0")) {
                        appAuth.setId(IDGenerator.getID());
                    }
                    save(appAuth);
                } catch (Exception e) {
                    log.error("failed to save appAuth.", e);
                    throw e;
                }
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        // Save and delete failures are logged and rethrown, so true is returned only when all rows succeed.
        // Any failure, including the initial query, throws.
        flag = true;
        return flag;
    }

}
