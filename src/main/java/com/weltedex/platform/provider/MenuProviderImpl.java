/*
 * Loads and serves navigation menus. When the menu.init setting is "yes", saveInitMenu deletes all
 * stored menus and reloads them from the JSON files in configs/menu_json. parseMenuToDB reads each
 * file, and parseToMenu flattens nested child arrays into flat Menu rows. The read methods resolve
 * a user to a role and pick menus by role code, and getTreeMenus also filters some entries by URL.
 * Errors in the init path are logged and skipped, while the query methods wrap them in
 * DubboProviderException.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMenuProvider;
import com.weltedex.entity.platform.Menu;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.init.InitPlatFormReve;
import com.weltedex.platform.mapper.AppMapper;
import com.weltedex.platform.mapper.MenuMapper;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @ClassName MenuProviderImpl
 * @Description 菜单接口接口类
 */
public class MenuProviderImpl extends DubboBaseInterfaceImpl<Menu> implements IMenuProvider
{
    @Autowired
    @Qualifier("menuMapper")
    private MenuMapper menuMapper;

    @Autowired
    @Qualifier("roleMapper")
    private RoleMapper roleMapper;

    @Autowired
    @QueryParam("userMapper")
    private UserMapper userMapper;

    @Autowired
    @Qualifier("appMapper")
    private AppMapper appMapper;


    @Override
    public BaseInterfaceMapper<Menu> getBaseInterfaceMapper() {
        return menuMapper;
    }


    @Override
    public List<Menu> findByRoleId(String roleId) throws DubboProviderException {
        List list = null;
        try
        {
            list = menuMapper.findByRoleId(roleId);
        }catch (Exception e) {
            throw new DubboProviderException(e);
        }
        return list;
    }


    @Override
    public void saveInitMenu() {
        // Any value other than "yes", in any case, skips initialisation, and so does a null value.
        if(!"yes".equalsIgnoreCase(ConfigHelper.getValue("menu.init"))) return;
        // locate menu files
        URL url = InitPlatFormReve.class.getClassLoader().getResource("./configs/menu_json");
        if (url == null)
          {log.error("Failed to load menu.json file."); return; }
        // Needs configs/menu_json as a plain directory on disk. Otherwise nothing is deleted or
        // loaded.
        File[] files = null;
        try
        {
            File file = new File(url.toURI());
            files = file.listFiles();
        }
        catch (Exception e)
        {
            log.error("failed to locate menu directory", e);
        }
        if (files == null)
          {log.error("Failed to list menu json files."); return; }
        //delete menus
        List<Menu> menuList=null;
        try
        {
            // Existing menus are deleted one by one before any file is parsed, so menus are
            // replaced, not merged. If findAll fails, only the stack trace is printed, deletion is
            // skipped, and the files are still loaded.
            menuList = findAll();
        }
        catch (DubboProviderException e)
        {
            e.printStackTrace();
        }
        if (menuList != null && !menuList.isEmpty())
        {
            for (Menu menu : menuList)
            {
                try
                {
                    // A failed delete is logged, and the loop moves on to the next menu.
                    deleteById(menu.getId());
                }
                catch (DubboProviderException e)
                {
                    log.error("failed to delete menu by id", e);
                }
            }
        }

        // save menus
        log.info(files.toString());
        // Only names ending in .json are parsed, in the order listFiles returns them, which is not
        // sorted.
        for(File f:files){
            if(f.getName().endsWith(".json")){
                parseMenuToDB(f.getPath());
                log.info("菜单文件"+f.getPath()+"解析完毕！");
            }
        }

    }

    private void parseMenuToDB(String menuFilePath){
        File file = new File(menuFilePath);
        if (!file.exists())
        {
            log.error("the  " + file.getName() + " was not existed..");
            return;
        }
        try
        {
            // The whole file is read, decoded with the platform default charset, and parsed as a
            // top-level JSON array.
            byte[] bytes = Files.readAllBytes(Paths.get(file.getPath()));
            List<Menu> menuList = Lists.newArrayList();
            if (bytes != null && bytes.length > 0)
            {
                String jsonStr = new String(bytes);
                JSONArray obj = JSON.parseObject(jsonStr, JSONArray.class);
                // Parsing fills menuList completely before any save, so a malformed file saves
                // nothing from that file.
                parseToMenu(obj, menuList);
            }
            if(!menuList.isEmpty()){
                for(Menu menu:menuList){
                    try
                    {
                        // Each save is tried on its own, so a failing menu is logged and the
                        // others are still saved.
                        save(menu);
                    }
                    catch (DubboProviderException e)
                    {
                        log.error("falied to save menu. {menu"+ JSON.toJSONString(menu)+"}",e );
                    }
                }
            }
        }
        catch (Exception e)
        {
            log.error("failed to parse menu file.{filePath:}", e);
        }
    }

    private List<Menu> parseToMenu(JSONArray jArray, List<Menu> list)
    {
        // Recursion stops at a null or empty array and returns the list unchanged.
        if (jArray == null || jArray.isEmpty()) return list;
        for (int i = 0; i < jArray.size(); i++)
        {
            JSONObject jsonObject = jArray.getJSONObject(i);
            // Children are added before their parent, so [{id 1, child [{id 2}]}] yields the list
            // [2, 1].
            JSONArray jA = jsonObject.getJSONArray("child");
            if (jA != null && !jA.isEmpty())
            {
                list = parseToMenu(jA, list);
            }
            Menu menu = new Menu();
            menu.setId(jsonObject.getString("id"));
            menu.setPId(jsonObject.getString("pId"));
            menu.setName(jsonObject.getString("name"));
            menu.setImg(jsonObject.getString("img"));
            menu.setUrl(jsonObject.getString("url"));
            // getIntValue gives 0 when "index" is missing.
            menu.setMenuIndex(jsonObject.getIntValue("index"));
            menu.setLevel(jsonObject.getString("level"));
            list.add(menu);
        }
        return list;
    }

    /**
     * Builds one Menu from a single JSON object. The parent is read from the lowercase "pid" key,
     * and the numeric value of id becomes the menu index, so id "12" gives index 12. A non-numeric
     * id throws NumberFormatException.
     */
    private List<Menu> parseToMenu(JSONObject jsonObject, List<Menu> list)
    {
        if(jsonObject==null) return list;
        String id = jsonObject.getString("id");
        Menu menu = new Menu();
        menu.setId(id);
        menu.setImg(jsonObject.getString("img"));
        menu.setName(jsonObject.getString("name"));
        menu.setMenuIndex(Integer.valueOf(id));
        menu.setUrl(jsonObject.getString("url"));
        menu.setPId(jsonObject.getString("pid"));
        list.add(menu);
        return list;
    }

    @Override
    public List<Menu> findAppMenusByUserId(String userId) throws DubboProviderException {
        List<Menu> menuList  = Lists.newArrayList();
        try
        {
            User user = userMapper.findById(userId);
            Role role = roleMapper.findById(user.getRoleId());
            // Only "admin", in any case, gets every menu. Every other role, unknown codes
            // included, gets the menus linked to its role id.
            if("admin".equalsIgnoreCase(role.getCode())){
                menuList = menuMapper.findAll();
            }else {
                menuList = menuMapper.findByRoleId(role.getId());
            }

        }catch (Exception e){
            throw new DubboProviderException(e);
        }
        return menuList;
    }

    @Override
    public List<Menu> getTreeMenus(String userId) throws DubboProviderException {
        List<Menu> menuList  = Lists.newArrayList();
        try
        {
            User user = userMapper.findById(userId);
            Role role = roleMapper.findById(user.getRoleId());
            // admin sees everything except the entry whose url is appIndex.console.tenantManager.
            // tenant loses every url containing ".console". user keeps all of its role's menus,
            // and any other code returns the empty list. A menu with a null url makes the
            // filtering throw.
            if(role.getCode().equalsIgnoreCase("admin")){
                menuList = menuMapper.findAll();
                List<Menu> tmpList  = Lists.newArrayList();
                for(Menu menu:menuList){
                    if(menu.getUrl().equalsIgnoreCase("appIndex.console.tenantManager")){
                        tmpList.add(menu);
                    }
                }
                menuList.removeAll(tmpList);
            }else if(role.getCode().equalsIgnoreCase("tenant")){
                menuList = menuMapper.findByRoleId(role.getId());
                List<Menu> tmpList  = Lists.newArrayList();
                for(Menu menu:menuList){
                    if(menu.getUrl().indexOf(".console")!=-1){
                        tmpList.add(menu);
                    }
                }
                menuList.removeAll(tmpList);
            }else if(role.getCode().equalsIgnoreCase("user")){
                menuList = menuMapper.findByRoleId(role.getId());
            }

        }catch (Exception e){
            throw new DubboProviderException(e);
        }
        return menuList;
    }


}
