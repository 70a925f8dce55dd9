/*
 * Keeps a role's menu assignments in step with a list of menu ids sent by the caller.
 * saveMenusToUser loads the role's current links and works out which ids are new and which are
 * gone. It then deletes the stale links and saves the new ones, or saves every sent id when the
 * role had no links. Single delete and save failures are logged and skipped, while a failed load
 * or any other error propagates as DubboProviderException.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMenuRoleProvider;
import com.weltedex.entity.platform.MenuRole;
import com.weltedex.platform.mapper.MenuRoleMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description Menu Role Implement
 */
public class MenuRoleProviderImpl extends DubboBaseInterfaceImpl<MenuRole> implements IMenuRoleProvider
{
    @Autowired
    @Qualifier("menuRoleMapper")
    private MenuRoleMapper menuRoleMapper;

    @Override
    public BaseInterfaceMapper<MenuRole> getBaseInterfaceMapper() {
        return menuRoleMapper;
    }

    @Override
    public boolean saveMenusToUser(String roleId, JSONArray jArray) throws DubboProviderException {
        // The flag stays false unless at least one link is saved, so a call that only removes
        // links, or changes nothing, returns false.
        Boolean flag = false;
        try
        {
            List<MenuRole> menuRoleList = Lists.newArrayList();
            Map<String, Object> query = Maps.newHashMap();
            query.put("roleId", roleId);
            List<MenuRole> menuRoles = findByMap(query);
            if(menuRoles!=null&&!menuRoles.isEmpty()){
                List<String> menuInDBList=Lists.newArrayList();
                for(MenuRole menuRole:menuRoles){
                    menuInDBList.add(menuRole.getMenuId());
                }
                List<String> menuInWBList=Lists.newArrayList();
                for(Object object:jArray){
                    // Each array element is turned into its string form, so numeric ids become
                    // their decimal text.
                    String id=object.toString();
                    menuInWBList.add(id);
                }
                // inList ends up holding the ids found on both sides. For example, stored [1,2,3]
                // and sent [2,3,4] give inList [2,3]; the stored-only [1] is then deleted and the
                // sent-only [4] is added.
                List<String> inList=Lists.newArrayList();
                inList.addAll(menuInDBList);
                inList.retainAll(menuInWBList);
                menuInDBList.removeAll(inList);
                menuInWBList.removeAll(inList);
                for(String id:menuInWBList){
                    MenuRole menuRole= new MenuRole();
                    menuRole.setRoleId(roleId);
                    menuRole.setMenuId(id);
                    menuRoleList.add(menuRole);
                }
                for(String menuId:menuInDBList){
                    for(MenuRole menuRole:menuRoles){
                        // Stored ids match ignoring case here, while the list arithmetic above is
                        // case-sensitive. The break deletes only the first link for each menu id,
                        // so any duplicate links for that menu remain.
                        if(menuId.equalsIgnoreCase(menuRole.getMenuId())){
                            try
                            {
                                deleteById(menuRole.getId());
                            }
                            catch (Exception e)
                            {
                                log.error("failed to delete menuRole by id.{id:"+menuRole.getId()+"}", e);
                            }
                            break;
                        }
                    }
                }
            }else{
                // With no stored links, every sent id becomes a new link, duplicates included.
                for (Object object : jArray)
                {
                    String id = object.toString();
                    MenuRole menuRole= new MenuRole();
                    menuRole.setMenuId(id);
                    menuRole.setRoleId(roleId);
                    menuRoleList.add(menuRole);
                }
            }

            for(MenuRole menuRole:menuRoleList){
                try
                {
                    save(menuRole);
                    flag = true;
                }
                catch (Exception e)
                {
                    log.error("failed to save menuRole.{menuRole:"+JSON.toJSONString(menuRole)+"}", e);
                }
            }
        }
        catch (Exception e)
        {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }
}
