/*
 * Provides one shared factory instance, created lazily, that picks a client class from a manager's
 * type and builds it around that manager.
 */
package com.weltedex.db.utils.clouddbclient;

import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.entity.db.DatabaseManager;

public class CloudDBClientFactory {

    private static CloudDBClientFactory factory;

    private CloudDBClientFactory(){

    }

    public static CloudDBClientFactory getFactory(){
        // Double-checked locking: the outer check skips the lock once the factory exists, and the
        // inner check stops two racing threads from both creating it.
        if(factory==null){
            synchronized (CloudDBClientFactory.class){
                if(factory==null){
                    factory=new CloudDBClientFactory();
                }
            }
        }
        return factory;
    }

    /**
     * 获取元数据服务的客户端。
     *
     * @param storageManager 元数据管理类
     * @return 元数据客户端
     */
    public AbstractCloudDBClient getClient(DatabaseManager storageManager) {
        AbstractCloudDBClient client=null;
        // Types are tested in the order Presto, Elasticsearch, relational, then HBase, and the
        // first match wins. A type matching none of these leaves the result null.
        if(DataTypeUtil.isPresto(storageManager.getType())){
            client=new PrestoClient(storageManager);
        }else if(DataTypeUtil.isEs(storageManager.getType())){
            client=new EsClient(storageManager);
        }else if(DataTypeUtil.isRdbType(storageManager.getType())){
            client=new RdbAndHBaseClient(storageManager);
        }else if(DataTypeUtil.isHbase(storageManager.getType())){
            client=new HBaseClient(storageManager);
        }
        return client;
    }
}
