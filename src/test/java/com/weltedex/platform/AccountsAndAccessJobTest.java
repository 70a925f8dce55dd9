/*
 * Drives the platform providers for users, roles, menus, departments and app grants through the
 * Spring context. role() reuses a role by code or creates it. user() saves a user with password
 * "secret" and stores the returned id on the entity. accountsAndAccess makes a tenant user and a
 * member under it, then checks login, menu grants, departments and app grants in that order, each
 * step using ids from earlier ones. The other tests check rejected logins, that save keeps a
 * caller-set id, and that login still works with the same password after an update. No test here
 * deletes what it saves.
 */
package com.weltedex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.platform.IAppAuthProvider;
import com.weltedex.dubbo.interprovider.platform.IAppProvider;
import com.weltedex.dubbo.interprovider.platform.IDeptProvider;
import com.weltedex.dubbo.interprovider.platform.IMenuProvider;
import com.weltedex.dubbo.interprovider.platform.IMenuRoleProvider;
import com.weltedex.dubbo.interprovider.platform.IRoleProvider;
import com.weltedex.dubbo.interprovider.platform.IUserProvider;
import com.weltedex.entity.platform.App;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.platform.Menu;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J1: accounts and access (users, roles, menus, menu grants, departments, app grants) through the providers of
 * the Spring context the server loads.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class AccountsAndAccessJobTest {

    @Autowired
    private IUserProvider users;
    @Autowired
    private IRoleProvider roles;
    @Autowired
    private IMenuProvider menus;
    @Autowired
    private IMenuRoleProvider menuRoles;
    @Autowired
    private IDeptProvider depts;
    @Autowired
    private IAppProvider apps;
    @Autowired
    private IAppAuthProvider appAuths;

    /**
     * Find-or-create by code, so runs share one role per code. The result of save is ignored, so
     * callers that read getId() rely on save setting it on the entity.
     */
    private Role role(String code) throws DubboProviderException {
        Role role = roles.findByCode(code);
        if (role == null) {
            role = new Role();
            role.setName(code);
            role.setCode(code);
            roles.save(role);
        }
        return role;
    }

    /**
     * Pass null for a top-level tenant user, or the tenant's id for a member.
     */
    private User user(String loginName, Role role, String tenantId) throws DubboProviderException {
        User user = new User();
        user.setUserName(loginName);
        user.setLoginName(loginName);
        user.setPassWord("secret");
        user.setRoleId(role.getId());
        user.setTenantId(tenantId);
        user.setId(users.save(user));
        return user;
    }

    @Test
    public void accountsAndAccess() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        User tenant = user("tenant" + run, role("tenant"), null);
        Role userRole = role("user");
        User member = user("member" + run, userRole, tenant.getId());

        // login
        assertTrue(users.checkUserInfo(member.getLoginName(), "secret"));
        User again = new User();
        again.setLoginName(member.getLoginName());
        // true means the login name is already taken by the member just saved.
        assertTrue(users.checkLoginName(again));

        // menus and menu grants
        menus.saveInitMenu();
        // After saveInitMenu the test expects exactly 15 menus in total.
        assertEquals(15, menus.findAll().size());
        menuRoles.saveMenusToUser(userRole.getId(), JSONArray.parseArray("[\"101\",\"102\"]"));
        // The second grant replaces the first rather than adding to it: [101,102] then [102,103]
        // leaves [102, 103].
        menuRoles.saveMenusToUser(userRole.getId(), JSONArray.parseArray("[\"102\",\"103\"]"));
        List<String> granted = new ArrayList<>();
        for (Menu menu : menus.findAppMenusByUserId(member.getId())) {
            granted.add(menu.getId());
        }
        assertEquals("[102, 103]", granted.toString());

        // departments of the user's tenant
        Dept dept = new Dept();
        dept.setName("dept" + run);
        dept.setCode("code" + run);
        dept.setTenantId(tenant.getId());
        depts.save(dept);
        // The tenant is new this run, so its member sees just the one department saved above.
        assertEquals(1, depts.getOrgListByUserId(member.getId()).size());
        Dept sameCode = new Dept();
        sameCode.setCode(dept.getCode());
        assertTrue(depts.checkCode(sameCode));

        // app grants: a user is authorised through its tenant's grants
        App app = new App();
        app.setName("app" + run);
        app.setCode("app" + run);
        String appId = apps.save(app);
        // The grant goes to the tenant, yet the member must be authorised for that app code,
        // refused for an unknown code and given one app.
        appAuths.grantAppsToUser(tenant.getId(), JSONArray.parseArray("[\"" + appId + "\"]"));
        assertTrue(appAuths.authByAppCodeAndUserName(member.getLoginName(), app.getCode()));
        assertFalse(appAuths.authByAppCodeAndUserName(member.getLoginName(), "other" + run));
        assertEquals(1, apps.findByUserId(member.getId()).size());
    }

    @Test
    public void loginRejectsWrongPasswordAndUnknownUser() throws Exception {
        User user = user("login" + IDGenerator.getID().substring(0, 8), role("user"), null);
        try {
            // A wrong password must throw; fail() catches the case where it does not.
            users.checkUserInfo(user.getLoginName(), "wrong");
            fail();
        } catch (DubboProviderException e) {
            // The message is read from the cause, not from the DubboProviderException itself.
            assertEquals("密码错误", e.getCause().getMessage());
        }
        try {
            // "nobody" plus an id is a login name never saved.
            users.checkUserInfo("nobody" + user.getId(), "secret");
            fail();
        } catch (DubboProviderException e) {
            assertEquals("用户名不存在", e.getCause().getMessage());
        }
    }

    @Test
    public void saveKeepsTheCallersIdAndUpdateKeepsAnUnchangedPassword() throws Exception {
        Role role = role("user");
        User user = new User();
        String id = IDGenerator.getID();
        user.setId(id);
        user.setLoginName("keep" + id.substring(0, 8));
        user.setPassWord("secret");
        user.setRoleId(role.getId());
        // save must return the id the caller set, not a new one.
        assertEquals(id, users.save(user));

        User stored = users.findById(id);
        stored.setUserName("renamed");
        // The entity read back from findById is updated with only the name changed, and the
        // original password must still log in.
        users.update(stored);
        assertTrue(users.checkUserInfo(user.getLoginName(), "secret"));
    }
}
