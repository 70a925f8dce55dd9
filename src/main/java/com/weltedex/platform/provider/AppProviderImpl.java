/*
 * Answers app-record queries for a remote service interface, built on a generic provider base
 * class. The name and code checks fetch the matching rows and hand them to checkSame, which
 * decides whether the incoming app clashes with another record. findByUserId looks up the user and
 * the user's role, then picks a list by role code, and hands the "user" role to findByTenantId.
 * Each query method rethrows any failure as DubboProviderException, carrying the original message
 * and cause.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IAppProvider;
import com.weltedex.entity.platform.App;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.mapper.AppMapper;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @ClassName AppProviderImpl
 * @Description 应用实现类
 */
public class AppProviderImpl extends DubboBaseInterfaceImpl<App> implements IAppProvider
{
    @Autowired
    @Qualifier("appMapper")
    private AppMapper appMapper;

    @Autowired
    @Qualifier("userMapper")
    private UserMapper userMapper;

    @Autowired
    @Qualifier("roleMapper")
    private RoleMapper roleMapper;

    @Override
    public BaseInterfaceMapper<App> getBaseInterfaceMapper() {
        return appMapper;
    }
    

    @Override
    public boolean checkName(App app) throws DubboProviderException {
    	boolean flag=false;
    	Map<String,Object> map=new HashMap<String,Object>();
       try {
    	   String name=app.getName();
    	   map.put("name", name);
       	// The name lookup goes straight to the mapper with a one-entry map, whereas the code check
       	// below uses the inherited findByMap.
       	List<App> apps=appMapper.findByName(map);
       	// A true result means another record already holds the name, so callers get true on a
       	// duplicate and false when the name is free.
       	flag=checkSame(app,apps);
	} catch (Exception e) {
		throw new DubboProviderException(e.getMessage(),e);
	}finally{
		map.clear();
	}
    	return flag;
    }
    
    
    @Override
    public boolean appCodeCheck(App app) throws DubboProviderException {
    	boolean flag=false;
    	Map<String,Object> map=new HashMap<String,Object>();
       try {
    	   String code=app.getCode();
    	   map.put("code", code);
       	List<App> apps=findByMap(map);
       	flag=checkSame(app,apps);
	} catch (Exception e) {
		throw new DubboProviderException(e.getMessage(),e);
	}finally{
		map.clear();
	}
    	return flag;
    }
    
    /**
     * 检验前台和查询出来的list 是否相同
     * @param app
     * @param appList
     * @return
     */
    private boolean checkSame(App app,List<App> appList){
    	// Returns true when the list holds a record other than app itself. With an id set (an
    	// edit), any row whose id differs ignoring case sets the flag: ids [A1, B2] checked
    	// against a1 give true because of B2. Without an id (a new record), any row at all counts
    	// as a clash. An empty list always gives false.
    	boolean flag=false;
		if(app.getId()!=null){
			for(App oldApp:appList){
				if(!app.getId().equalsIgnoreCase(oldApp.getId())){
					flag=true;
				}
				}
		}else{
			if(appList.size()>0){
				flag=true;
				}
		}
		return flag;
    }
    
    @Override
    public List<App> findByUserId(String userId) throws DubboProviderException {
    	List<App> list=null;
    	try {
    		// If either lookup returns null, the getter on the next line throws, and the catch
    		// wraps that as DubboProviderException.
    		User user=userMapper.findById(userId);
    		Role role=roleMapper.findById(user.getRoleId());
    		// Role code "admin" must match exactly and gets every app. "user" matches in any case
    		// and gets its tenant's apps. Any other code falls through to the apps linked to the
    		// user id itself.
    		if("admin".equals(role.getCode())){
    			list=findAll();
    		}else if("user".equalsIgnoreCase(role.getCode())){
    			/**
    			 * 查询用户的应用
    			 */
    			list= findByTenantId(userId);
    		}else{
    			list=appMapper.findByUserId(userId);
    		}
        	return list;
        	
		}catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
    }
    /**
     * 获取租户下的应用列表
     * @param userId
     * @return
     * @throws DubboProviderException
     */
    public List<App> findByTenantId(String userId) throws DubboProviderException{
    	List<App> list=null;
    	try {
    		User user=userMapper.findById(userId);
    		// Apps are fetched by the user's tenant id, so a "user" account sees the apps of the
    		// tenant it belongs to.
    		list=appMapper.findByUserId(user.getTenantId());
    		
    		// Matches are collected first and removed after the loop, because removing inside the
    		// for-each would throw ConcurrentModificationException.
    		List<App> rmApps=new ArrayList<>();
    		for (App app:list) {
				// Drops any app whose code equals the configured appCode value, ignoring case. An
				// app with a null code makes this line throw.
				if(app.getCode().equalsIgnoreCase(ConfigHelper.getValue("appCode"))){
	    			rmApps.add(app);
	    		}
			}list.removeAll(rmApps);
    		
        	return list;
        	
		}catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
    }

	@Override
	public List<App> findApps() throws DubboProviderException {
		List<App> list = null;
		try {
			list = appMapper.findApps();
			return list;
		}catch (Exception e){
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

}
