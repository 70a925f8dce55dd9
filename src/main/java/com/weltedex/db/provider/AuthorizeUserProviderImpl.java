/*
 * Manages authorization user accounts through the authorize user mapper. It covers name checks,
 * deletion that is blocked while any chosen user is enabled, counting, and bulk enabling by id
 * list.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.AuthorizeUserMapper;
import com.weltedex.dubbo.interprovider.db.IAuthorizeUserProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.AuthorizeUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AuthorizeUserProviderImpl extends DubboBaseInterfaceImpl<AuthorizeUser> implements IAuthorizeUserProvider {

    @Autowired
    @Qualifier("authorizeUserMapper")
    private AuthorizeUserMapper authorizeUserMapper;

    @Override
    public boolean checkName(String name) throws DubboProviderException {
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userName", name);
            List<AuthorizeUser> list = authorizeUserMapper.findByName(map);
            // The result is true when the mapper returns any user for the name. Mapper exceptions
            // are rethrown as DubboProviderException.
            if (list.size() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    @Override
    public boolean deleteByIds(String ids) throws DubboProviderException {
        boolean flag = true;
        String[] array;
        // A null id string returns false without touching the mapper.
        if (ids == null) {
            return false;
        } else {
            array = ids.split(",");
            // All chosen users are loaded first. If any has status "1", nothing is deleted. For
            // example, with "u1,u2" where u2 is enabled, the result is false and u1 is kept.
            List<AuthorizeUser> list = authorizeUserMapper.findByIds(array);
            if (list != null) {
                for (AuthorizeUser dataBaseUser : list) {
                    if ("1".equals(dataBaseUser.getStatus())) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        if (flag) {
            authorizeUserMapper.deleteByIds(array);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int countUsers() {
        // An empty criteria map is passed, so the count has no conditions of its own.
        return authorizeUserMapper.getCount(new HashMap<String, Object>());
    }

    @Override
    public boolean updateByIds(String ids) throws DubboProviderException {
        if (ids == null || ids.isEmpty()) return true;
        // One object is reused for every id. Only the id changes between updates, and the status
        // stays "1".
        AuthorizeUser dataBaseUser = new AuthorizeUser();
        dataBaseUser.setStatus("1");
        String[] idArr = ids.split(",");
        for (String id : idArr) {
            dataBaseUser.setId(id);
            boolean b = update(dataBaseUser);
            // Processing stops at the first failed update. Ids updated before it keep status "1".
            if (!b) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BaseInterfaceMapper<AuthorizeUser> getBaseInterfaceMapper() {
        return authorizeUserMapper;
    }

}
