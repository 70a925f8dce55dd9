/*
 * Exercises the grant providers wired from the application context, end to end. A new user is
 * enabled, a database with two tables is registered, and one table is granted and deployed, after
 * which isAuth is probed with good and bad inputs. File grants are then saved from JSON to show
 * that deploying a grant blocks updates until it is undeployed. Every name carries one generated
 * suffix, and the finally block removes the tables, the database and the user whatever the asserts
 * do.
 */
package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IAuthorizeDataProvider;
import com.weltedex.dubbo.interprovider.db.IAuthorizeFileProvider;
import com.weltedex.dubbo.interprovider.db.IAuthorizeUserProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.entity.db.AuthorizeData;
import com.weltedex.entity.db.AuthorizeFile;
import com.weltedex.entity.db.AuthorizeUser;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J14: a database user is made and enabled, granted a registered table and file storages, the grants
 * deployed; the user is then authorised for exactly the granted tables, and deployed grants and enabled
 * users are held against change.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class AuthorizationJobTest {

    @Autowired
    private IAuthorizeUserProvider users;
    @Autowired
    private IAuthorizeDataProvider dataGrants;
    @Autowired
    private IAuthorizeFileProvider fileGrants;
    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;

    @Test
    public void grantDataFilesAndUsers() throws Exception {
        // One suffix per run keeps user names, database codes and table names clear of rows left
        // by other runs.
        String suffix = IDGenerator.getID();
        AuthorizeUser user = new AuthorizeUser();
        user.setUserName("j14-" + suffix);
        user.setPassWord("pw");
        user.setStatus("0");
        String userId = users.save(user);
        assertTrue(users.checkName(user.getUserName()));
        assertFalse(users.checkName("j14-none-" + suffix));
        // The user was saved with status "0", and updateByIds switches it to "1", as the next
        // assert checks.
        assertTrue(users.updateByIds(userId));
        assertEquals("1", users.findById(userId).getStatus());

        // Type code "00000000" is the MySQL data source type listed in BaseDBSet.
        DatabaseManager dm = DatabaseRegistrationJobTest.manager("00000000", "3306", "weltedex", "weltedex");
        dm.setCode("j14-" + suffix);
        String dmId = managers.save(dm);
        DatabaseMetaData md = new DatabaseMetaData();
        md.setName("granted");
        md.setTableName("granted_" + suffix);
        md.setStorageManagerId(dmId);
        String mdId = metaData.save(md);
        // The same object is saved a second time for the ungranted table; both returned ids are
        // removed in the finally block.
        md.setName("other");
        md.setTableName("other_" + suffix);
        String otherId = metaData.save(md);
        try {
            AuthorizeData grant = new AuthorizeData();
            grant.setStorageManager(dmId);
            grant.setDatabaseUserId(userId);
            grant.setMetadataId(mdId);
            grant.setStatus("0");
            String grantId = dataGrants.save(grant);
            assertTrue(dataGrants.deploy(grantId));
            assertEquals("1", dataGrants.findById(grantId).getStatus());

            List<String> granted = Collections.singletonList("granted_" + suffix);
            // isAuth returns true only when the code, the name, the password and every listed
            // table match a deployed grant. Adding the ungranted table, as two lines below, makes
            // it false.
            assertTrue(dataGrants.isAuth(dm.getCode(), user.getUserName(), "pw", granted));
            assertFalse("wrong password", dataGrants.isAuth(dm.getCode(), user.getUserName(), "wrong", granted));
            assertFalse("a table not granted", dataGrants.isAuth(dm.getCode(), user.getUserName(), "pw",
                    Arrays.asList("granted_" + suffix, "other_" + suffix)));
            assertFalse("an unknown database", dataGrants.isAuth("none-" + suffix, user.getUserName(), "pw", granted));
            // Deleting is refused while the user's status is "1"; the finally block sets it back
            // to "0" first.
            assertFalse("an enabled user is kept", users.deleteByIds(userId));

            // fileStorageList names two storages separated by a comma, and saveOrUpdate stores one
            // AuthorizeFile row for each, hence the size of 2 checked below.
            String json = "{\"databaseUserId\":\"" + userId + "\",\"filesystemConfigId\":\"fs-" + suffix
                    + "\",\"fileStorageList\":\"a-" + suffix + ",b-" + suffix + "\",\"role\":\"read\",\"status\":\"0\"}";
            assertEquals(Boolean.TRUE, fileGrants.saveOrUpdate(json).get("result"));
            Map<String, Object> query = new HashMap<String, Object>();
            query.put("databaseUserId", userId);
            query.put("filesystemConfigId", "fs-" + suffix);
            List<AuthorizeFile> files = fileGrants.findByMap(query);
            assertEquals(2, files.size());
            assertTrue(fileGrants.deploy(files.get(0).getId()));
            // Deploying just one of the two rows is enough to refuse the whole resave with the
            // role "write".
            assertEquals("a deployed grant is not changed", Boolean.FALSE,
                    fileGrants.saveOrUpdate(json.replace("read", "write")).get("result"));
            // After undeploy the same save succeeds, and the count stays at 2, so the rows are
            // replaced rather than added.
            assertTrue(fileGrants.undeploy(files.get(0).getId()));
            assertEquals(Boolean.TRUE, fileGrants.saveOrUpdate(json.replace("read", "write")).get("result"));
            assertEquals(2, fileGrants.findByMap(query).size());
            assertEquals("write", fileGrants.findByMap(query).get(0).getRole());
            for (AuthorizeFile f : fileGrants.findByMap(query)) {
                fileGrants.deleteById(f.getId());
            }
            dataGrants.deleteById(grantId);
        } finally {
            metaData.deleteByIds(mdId + "," + otherId);
            managers.deleteByIds(dmId);
            // A partial object carrying only the id and status "0" disables the user, so the
            // delete after it can succeed.
            AuthorizeUser disabled = new AuthorizeUser();
            disabled.setId(userId);
            disabled.setStatus("0");
            users.update(disabled);
            assertTrue(users.deleteByIds(userId));
        }
    }
}
