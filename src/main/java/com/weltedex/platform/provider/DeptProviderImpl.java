/*
 * Serves department records for a remote service interface, built on the generic provider base
 * class. Two duplicate checks report whether a department name or code is already taken.
 * getOrgListByUserId resolves a user's role to decide which departments that user may see.
 * Failures inside each query method are rethrown as DubboProviderException with the original
 * message and cause.
 */
package com.weltedex.platform.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IDeptProvider;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.mapper.DeptMapper;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @ClassName DeptProviderImpl
 * @Description 部门实现类
 */
public class DeptProviderImpl extends DubboBaseInterfaceImpl<Dept> implements IDeptProvider
{

    @Autowired
    @Qualifier("deptMapper")
    private DeptMapper deptMapper;

    @Autowired
    @Qualifier("userMapper")
    private UserMapper userMapper;

    @Autowired
    @Qualifier("roleMapper")
    private RoleMapper roleMapper;

    @Override
    public BaseInterfaceMapper<Dept> getBaseInterfaceMapper() {
        return deptMapper;
    }

    @Override
    public boolean checkName(String deptName) throws DubboProviderException {
        try {
            // Any positive count from the mapper means the name exists. The check takes only the
            // name, so it cannot leave out the department being edited.
            return deptMapper.checkName(deptName) > 0;
        }
        catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean checkCode(Dept dept) throws DubboProviderException {
        Map<String,Object>  map  = Maps.newHashMap();
        try
        {
            map.put("code",dept.getCode());
            List<Dept> depts = findByMap(map);

            // With an id set, the record is being edited, and it clashes only if some row with
            // this code has a different id, compared ignoring case. Without an id, any row with
            // the code is a clash.
            if(dept.getId()!=null){
                for(Dept dbDept:depts){
                    if(!dbDept.getId().equalsIgnoreCase(dept.getId())){
                        return true;
                    }
                }
                // Every matching row shares this department's id, so the code is free.
                return false;
            }else{
                if(depts.size()>0){
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            throw new DubboProviderException(e.getMessage(),e);
        }
        // This line is reached only for a new department whose code matched no row.
        return false;
    }

    @Override
    public List<Dept> getOrgListByUserId(String userId) throws DubboProviderException
    {
        // The list starts empty, so a missing user or an unknown role code returns an empty list
        // rather than null.
        List<Dept> list = Lists.newArrayList();
        try
        {
            User user = userMapper.findById(userId);
            if(user!=null){
                Role role = roleMapper.findById(user.getRoleId());
                String tenantId = "";
                Map<String,Object> map = Maps.newHashMap();
                // A "user" sees its tenant's departments, and a "tenant" account uses its own id
                // as the tenant id. "admin" sees every department. Role codes are compared
                // ignoring case, and a null role makes this line throw.
                if(role.getCode().equalsIgnoreCase("user")){
                    tenantId = user.getTenantId();
                    map.put("tenantId",tenantId);
                    list = findByMap(map);
                }else if(role.getCode().equalsIgnoreCase("tenant")){
                    tenantId = userId;
                    map.put("tenantId",tenantId);
                    list = findByMap(map);
                }else if(role.getCode().equalsIgnoreCase("admin")){
                    list = findAll();
                }
            }
        }catch (Exception e){
            throw  new DubboProviderException(e.getMessage(),e);
        }
        return list;
    }
}
