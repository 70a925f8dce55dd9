/*
 * Checks whether a user may read every requested table of a named data source, and switches
 * authorization records between published and withdrawn. isAuth follows a chain of lookups. It
 * finds the data source by code, then the user by name, then each table's metadata under that data
 * source, and last an authorization row for each metadata id. Any missing link gives false. deploy
 * and undeploy take comma-separated ids, load each record through the base class's findById, and
 * write status "1" or "0" through update only when the stored status differs.
 */
package com.weltedex.db.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.AuthorizeDataMapper;
import com.weltedex.db.mapper.AuthorizeUserMapper;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.dubbo.interprovider.db.IAuthorizeDataProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.AuthorizeData;
import com.weltedex.entity.db.AuthorizeUser;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AuthorizeDataProviderImpl extends DubboBaseInterfaceImpl<AuthorizeData> implements IAuthorizeDataProvider {

    @Autowired
    @Qualifier("authorizeDataMapper")
    private AuthorizeDataMapper authorizeDataMapper;

    @Autowired
    @Qualifier("databaseManagerMapper")
    private DatabaseManagerMapper databaseManagerMapper;

    @Autowired
    @Qualifier("authorizeUserMapper")
    private AuthorizeUserMapper authorizeUserMapper;

    @Autowired
    @Qualifier("databaseMetaDataMapper")
    private DatabaseMetaDataMapper databaseMetaDataMapper;

    @Override
    public BaseInterfaceMapper<AuthorizeData> getBaseInterfaceMapper() {
        return authorizeDataMapper;
    }

    @Override
    public boolean isAuth(String dsCode, String un, String pw, List<String> tableNameList) throws DubboProviderException {

        try {
            // The request is refused unless the project's isNotBlank check accepts the code, user
            // name and password together and at least one table name is given. The log line leaves
            // out the password.
            if (!StringUtils.isNotBlank(dsCode, un, pw) || tableNameList == null || tableNameList.isEmpty()) {
                log.error("One or more accepted parameters is null." + "{dsCode:" + dsCode + ",userName:" + un + "}");
                return false;
            } else {
                Map<String, Object> sQuery = Maps.newHashMap();
                sQuery.put("code", dsCode);
                // The data source is matched on its code. If several rows match, only the first is
                // used.
                List<DatabaseManager> smList = databaseManagerMapper.findByMap(sQuery);
                if (smList == null || smList.isEmpty()) {
                    log.error("None of storageManager in db was found by storageManager code." + "{dsCode:" + dsCode + "}");
                    return false;
                } else {
                    DatabaseManager sm = smList.get(0);

                    Map<String, Object> uQuery = Maps.newHashMap();
                    uQuery.put("userName", un);
                    // The user is matched on userName, and only the first match is checked.
                    List<AuthorizeUser> users = authorizeUserMapper.findByMap(uQuery);
                    if (users == null || users.isEmpty()) {
                        log.error("None of DataBaseUser in db was found by userName." + "{userName:" + un + "}");
                        return false;
                    } else {
                        AuthorizeUser user = users.get(0);
                        // The password check is plain case-sensitive string equality against the
                        // stored value.
                        if (!user.getPassWord().equals(pw)) {
                            log.error("Passwords don't match.");
                            return false;
                        } else if (!user.getStatus().equals("1")) {
                            log.error("The User was disabled." + "{userName:" + un + "}");
                            return false;
                        } else {
                            List<DatabaseMetaData> metadataList = Lists.newArrayList();
                            // Every requested table must have metadata under this data source. The
                            // first table without it ends the check with false and writes no log
                            // entry. For example, with tables [a, b] where b has no metadata, the
                            // result is false after two lookups.
                            for (String tableName : tableNameList) {
                                List<DatabaseMetaData> mList = databaseMetaDataMapper.findByStorageIdAndTableName(sm.getId(), tableName);
                                if (mList == null || mList.isEmpty()) {
                                    return false;
                                } else {
                                    metadataList.add(mList.get(0));
                                }
                            }

                            //确定授权表数据
                            if (metadataList.isEmpty()) {
                                log.error("No table was authored.");
                                return false;
                            } else {
                                // The data source id and user id stay fixed in the map. metadataId
                                // is overwritten on each pass below, so each query matches one
                                // table's authorization.
                                Map<String, Object> aQuery = Maps.newHashMap();
                                aQuery.put("storageManager", sm.getId());
                                aQuery.put("databaseUserId", user.getId());

                                for (DatabaseMetaData metadata : metadataList) {
                                    aQuery.put("metadataId", metadata.getId());
                                    List<AuthorizeData> list = authorizeDataMapper.findByMap(aQuery);
                                    // A single table with no authorization row fails the whole
                                    // request.
                                    if (list == null || list.isEmpty()) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Every exception from the lookups is logged and turned into false. The throws clause
            // is never used by this method.
            log.error(e.getMessage(), e);
            return false;
        }
        // This is reached only after each requested table had at least one authorization row.
        return true;
    }

    @Override
    public boolean deploy(String ids) throws DubboProviderException {
        // A null or empty id string is treated as a successful no-op.
        if (ids == null || ids.isEmpty()) return true;
        // Ids are separated by commas. For example, "a,b" gives two lookups.
        String[] idArr = ids.split(",");
        for (String id : idArr) {
            AuthorizeData dataAuthorize = findById(id);
            // Status is compared without regard to case. Records already published are not written
            // again.
            if (!dataAuthorize.getStatus().equalsIgnoreCase("1")) {
                dataAuthorize.setStatus("1");
                update(dataAuthorize);
            }
        }
        return true;
    }

    @Override
    public boolean undeploy(String ids) throws DubboProviderException {
        if (ids == null || ids.isEmpty()) return true;
        String[] idArr = ids.split(",");
        for (String id : idArr) {
            AuthorizeData dataAuthorize = findById(id);
            // This mirrors deploy. Only records whose status is not already "0" are updated.
            if (!dataAuthorize.getStatus().equalsIgnoreCase("0")) {
                dataAuthorize.setStatus("0");
                update(dataAuthorize);
            }
        }
        return true;
    }
}
