/*
 * Manages stored database connection records behind a Dubbo provider, keeping passwords
 * Base64-encrypted at rest and decrypting them only on objects returned by findById. save and
 * update encrypt the password and derive the driver class and URL from the type code. They then
 * persist through the base class and create or touch a ZooKeeper node under /es/ or /db/ named by
 * the record id. deleteByIds and update first close and drop the pooled DruidDataSource built from
 * the stored settings, so the pool does not keep one built from old values. Availability, name and
 * usage checks, and table listing, read through the mappers and per-type client utilities.
 */
package com.weltedex.db.provider;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataAssociateMapper;
import com.weltedex.db.mapper.ServerForDBMapper;
import com.weltedex.db.utils.DSPool;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.db.utils.HbaseUtil;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.db.utils.zookeeper.ZookeeperUtil;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.Server;

import common.iov.encrypt.Utils.CryptUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.CreateMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DatabaseManagerProviderImpl
        extends DubboBaseInterfaceImpl<DatabaseManager> implements IDatabaseManagerProvider {

    @Autowired
    @Qualifier("databaseManagerMapper")
    private DatabaseManagerMapper databaseManagerMapper;

    @Autowired
    @Qualifier("databaseMetaDataAssociateMapper")
    private DatabaseMetaDataAssociateMapper databaseMetaDataAssociateMapper;

    /**
     * Used only by getServer, which fills in the server of the record returned by
     * findByMetadataId.
     */
    @Autowired
    @Qualifier("serverForDBMapper")
    private ServerForDBMapper serverForDBMapper;

    private Server getServer(String dataSourceId) throws DubboProviderException {
        return serverForDBMapper.findById(dataSourceId);
    }

    /**
     * The password encryption and the URL building both run before the insert. Any failure there,
     * including the RuntimeException for an unknown type code, is wrapped in
     * DubboProviderException and nothing is saved.
     */
    public String save(DatabaseManager entity) throws DubboProviderException {
        try {
            String passwd = CryptUtil.encryptData("Base64", entity.getPassWord());
            entity.setPassWord(passwd);
            setUrlAndDriveName(entity, entity.getIp());
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        String id = super.save(entity);
        // A null id means nothing was saved, so no ZooKeeper node is created.
        if (id != null) {
            // Types matching isEs get a persistent node with empty data under /es/, and all others
            // get one under /db/. A ZooKeeper error is only printed, so the caller still receives
            // the id.
            if (DataTypeUtil.isEs(entity.getType())) {
                try {
                    ZookeeperUtil.getInstance().createNode("/es/" + id, "".getBytes(), CreateMode.PERSISTENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //如果是关系型数据库和非关系型数据库,注册到zk
                try {
                    ZookeeperUtil.getInstance().createNode("/db/" + id, "".getBytes(), CreateMode.PERSISTENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * Takes comma-separated ids such as "a,b". If checkIsUse reports any of them as in use,
     * nothing is deleted and false is returned.
     */
    @Override
    public boolean deleteByIds(String ids) throws DubboProviderException {
        boolean flag = true;

        if (null != ids) {
            String idArray[] = ids.split(",");
            for (String id : idArray) {
                if (checkIsUse(id)) {
                    flag = false;
                }
            }
            if (flag) {
                if (flag) {
                    for (String id : idArray) {
                        // findById is the override below, so the password handed to the pool here
                        // is the decrypted one.
                        DatabaseManager manager = findById(id);
                        DruidDataSource dataSource =
                                DSPool.getDataSource(
                                        manager.getId(),
                                        manager.getDriverClass(),
                                        manager.getUrl(),
                                        manager.getUserName(),
                                        manager.getPassWord());
                        // Closing the data source and removing it by id stops the pool from
                        // serving connections for a record that is about to be removed.
                        if (dataSource != null) {
                            dataSource.close();
                            DSPool.removeDataSource(id);
                        }
                        // The record's type is not checked, so deletion is tried under both /db/
                        // and /es/. Each error is only printed, so a node that is absent under one
                        // path does not stop the loop.
                        try {
                            //存储管理删除从zk删除数据
                            ZookeeperUtil.getInstance().deleteNode("/db" + "/" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            //存储管理删除从zk删除数据
                            ZookeeperUtil.getInstance().deleteNode("/es" + "/" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The base delete runs only after every id has had its pool entry and nodes
                // cleaned up, and its result becomes the return value.
                flag = super.deleteByIds(ids);
            }
        }
        return flag;
    }

    @Override
    public BaseInterfaceMapper<DatabaseManager> getBaseInterfaceMapper() {
        return this.databaseManagerMapper;
    }

    public boolean update(DatabaseManager entity) throws DubboProviderException {
        try {
            // The stored record is read before anything changes, so the pool entry built from the
            // old settings can be closed and removed before the new ones are saved.
            DatabaseManager manager = findById(entity.getId());
            DruidDataSource dataSource =
                    DSPool.getDataSource(
                            manager.getId(),
                            manager.getDriverClass(),
                            manager.getUrl(),
                            manager.getUserName(),
                            manager.getPassWord());
            if (dataSource != null) {
                dataSource.close();
                DSPool.removeDataSource(manager.getId());
            }

            // This is the type code that setUrlAndDriveName handles with a plain host:port URL.
            // For it, the EsUtil client for this id is refreshed with "ip:port" and the cluster
            // name.
            if (entity.getType().equals("00000200")) {
                EsUtil.updateClient(entity.getId(), entity.getIp() + ":" + entity.getPort(),
                        entity.getClusterName());
            }

            // The incoming password is plain text, so it is encrypted here and the stored value
            // stays encrypted, just as after save.
            String passwd = CryptUtil.encryptData("Base64", entity.getPassWord());
            entity.setPassWord(passwd);
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }

        // Recomputes the driver class and URL from the new ip, port and database name, so they
        // match the updated fields.
        setUrlAndDriveName(entity, entity.getIp());
        boolean flag = super.update(entity);
        // After a successful update, the record's node under /es/ or /db/ is rewritten with empty
        // data, as in save. Errors are only printed and do not change the returned flag.
        if (flag) {
            if (DataTypeUtil.isEs(entity.getType())) {
                try {
                    ZookeeperUtil.getInstance().updateNode("/es/" + entity.getId(), "".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ZookeeperUtil.getInstance().updateNode("/db/" + entity.getId(), "".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    @Override
    public boolean checkDataSourceAvailable(String storageId)
            throws DubboProviderException {
        // The record is read directly from the mapper, so its password is still encrypted. A blank
        // id or a missing record returns false.
        DatabaseManager storageManager = this.databaseManagerMapper.findById(storageId);
        if ((StringUtils.isBlank(storageId)) || (storageManager == null)) {
            return false;
        }
        return checkAvailable(storageManager);
    }

    private boolean checkAvailable(DatabaseManager storageManager) {
        boolean flag = false;

        Connection conn = null;
        try {
            // The type predicates are tried in the order isPresto, isEs, isRdbType, isHbase, and
            // the first match decides the check. A type matching none leaves the result false.
            String type = storageManager.getType();
            if (DataTypeUtil.isPresto(type)) {
                flag = CloudDBClientFactory.getFactory().getClient(storageManager).checkAvailable();
            } else if (DataTypeUtil.isEs(type)) {
                // Integer.parseInt throws for a non-numeric port, and the catch below turns that
                // into false.
                flag = EsUtil.checkAvailable(
                        storageManager.getIp(),
                        Integer.parseInt(storageManager.getPort()),
                        storageManager.getClusterName(),
                        storageManager.getDataBaseName());
            } else if (DataTypeUtil.isRdbType(type)) {
                // A relational source counts as available when the pool returns a non-null
                // connection. The password is decrypted here because this record came from the
                // mapper, not from findById.
                conn = DSPool.getConn(storageManager.getId(),
                        storageManager.getDriverClass(), storageManager.getUrl(),
                        storageManager.getUserName(),
                        CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
                if (conn != null) {
                    flag = true;
                }
            } else if (DataTypeUtil.isHbase(type)) {
                String ipAndPorts = storageManager.getIp();
                String port = storageManager.getPort();
                flag = HbaseUtil.checkAvailable(ipAndPorts, port);
            }
        } catch (Exception e) {
            // Any failure is logged and reported as unavailable rather than thrown.
            log.error("Check db connection fail.", e);
        } finally {
            // Runs on every path, so a connection opened by the relational check is always handed
            // back to be closed.
            DSUtils.closeConn(conn);
        }
        return flag;
    }

    /**
     * Returns true when the name would clash with a stored record. A new record, with id null or
     * the text "null", is checked against all names. An existing record keeping its current name
     * returns false, and a changed name is checked against all records.
     */
    public boolean checkName(DatabaseManager storageManager)
            throws DubboProviderException {
        String id = storageManager.getId();
        String name = storageManager.getName();

        if ((id == null) || (id.equals("null"))) {
            return validateName(name);
        }
        DatabaseManager databaseManager = this.databaseManagerMapper.findById(id);
        String storageName = databaseManager.getName();
        if (storageName.equals(storageManager.getName())) {
            return false;
        }
        return validateName(name);
    }

    /**
     * True when findByName returns at least one record. For example, checking "orders" while a
     * record named "orders" exists returns true.
     */
    private boolean validateName(String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        List<DatabaseManager> list = this.databaseManagerMapper.findByName(map);
        if ((list.isEmpty()) || (list.size() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * In use means the mapper's checkIsUse count is above zero, and deleteByIds refuses to delete
     * any batch containing such an id.
     */
    public boolean checkIsUse(String id) throws DubboProviderException {
        boolean flag = false;

        try {
            int count = this.databaseManagerMapper.checkIsUse(id);
            if (count > 0) {
                flag = true;
            }
            return flag;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Only the first matching record is returned, with its server filled in from storageServerId.
     * No match gives null.
     */
    public DatabaseManager findByMetadataId(String metadataId) throws DubboProviderException {
        DatabaseManager sm = null;
        try {
            List<DatabaseManager> list = this.databaseManagerMapper.findByMetadataId(metadataId);
            if ((list != null) && (!list.isEmpty())) {
                sm = list.get(0);
                sm.setServer(getServer(sm.getStorageServerId()));
            }
            return sm;
        } catch (Exception e) {
            throw new DubboProviderException(e);
        }
    }

    public List<String> getTables(String id) throws DubboProviderException {
        List<String> list = Lists.newArrayList();
        try {
            // The record comes straight from the mapper, so the client factory receives it with
            // its password still encrypted. The associations stored for this id are what the
            // client's getTables works from.
            DatabaseManager sm = this.databaseManagerMapper.findById(id);
            List<DatabaseMetaDataAssociate> smd = this.databaseMetaDataAssociateMapper.findByStorageId(id);

            list = CloudDBClientFactory.getFactory().getClient(sm).getTables(smd);
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return list;
    }

    /**
     * Passes straight through to the mapper, with no exception wrapping.
     */
    public List<DatabaseManager> findByCode(String code) throws DubboProviderException {
        List<DatabaseManager> list = null;
        list = this.databaseManagerMapper.findByCode(code);
        return list;
    }

    /**
     * Returns true at the first association whose table name and storage database id both match,
     * and false after scanning them all otherwise.
     */
    private boolean existsInDB(List<DatabaseMetaDataAssociate> smd, String storageId, String tableName) {
        boolean flag = false;
        for (DatabaseMetaDataAssociate dataAssociate : smd) {
            if ((dataAssociate.getTableName().equals(tableName)) && (dataAssociate.getStorageDbId().equals(storageId))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 设置数据库地址和驱动
     *
     * @param storageManager 存储管理实体
     * @param ip             数据库IP地址
     */
    private static void setUrlAndDriveName(DatabaseManager storageManager,
                                           String ip) {
        String type = storageManager.getType();
        switch (type) {

            //关系型数据库
            case "00000000":
                storageManager.setDriverClass("com.mysql.jdbc.Driver");
                storageManager.setUrl("jdbc:mysql://" + ip + ":" + storageManager.getPort() + "/"
                        + storageManager.getDataBaseName() + "?useUnicode=true&characterEncoding=UTF-8");
                break;

            case "00000001":
                storageManager.setDriverClass("oracle.jdbc.driver.OracleDriver");
                storageManager.setUrl("jdbc:oracle:thin:@" + ip + ":" + storageManager.getPort() + ":" + storageManager.getDataBaseName());
                break;

            case "00000002":
                storageManager.setDriverClass("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                storageManager.setUrl("jdbc:sqlserver://" + ip + ":" + storageManager.getPort() + ";DatabaseName=" + storageManager.getDataBaseName());
                break;

            case "00000005":
                storageManager.setDriverClass("org.postgresql.Driver");
                storageManager.setUrl("jdbc:postgresql://" + ip + ":" + storageManager.getPort() + "/" + storageManager.getDataBaseName());
                break;

            //云数据库
            case "00000003":
                storageManager.setDriverClass("com.facebook.presto.jdbc.PrestoDriver");
                storageManager.setUrl("jdbc:presto://" + ip + ":" + storageManager.getPort()
                        + "/" + storageManager.getCatalog() + "/" + storageManager.getDataBaseName());
                break;

            //搜索型数据库
            case "00000200":
                // No driver class is set for this type, so whatever driver value the entity
                // already carries stays on it.
                storageManager.setUrl(ip + ":" + storageManager.getPort());
                break;

            //非关系型数据库
            case "00000004":
                storageManager.setDriverClass("org.apache.phoenix.jdbc.PhoenixDriver");
                storageManager.setUrl(ip + ":" + storageManager.getPort());
                break;
            default:
                throw new RuntimeException("illegal type :" + type);
        }
    }

    /**
     * Returns null when no record exists. Otherwise a non-null password is decrypted and set on a
     * JSON copy, so the object from the base lookup keeps the encrypted value. Failures are logged
     * and wrapped.
     */
    @Override
    public DatabaseManager findById(String id) throws DubboProviderException {
        try {
            DatabaseManager databaseManager = super.findById(id);
            if (null != databaseManager && null != databaseManager.getPassWord()) {
                String pd = CryptUtil.desDecryptData("Base64", databaseManager.getPassWord());
                //通过JSON复制一份对象后再设置解密后的密码
                databaseManager = JSON.parseObject(JSON.toJSONString(databaseManager), DatabaseManager.class);
                databaseManager.setPassWord(pd);
            }
            return databaseManager;
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}
