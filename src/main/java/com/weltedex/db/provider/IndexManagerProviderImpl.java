/*
 * Keeps index manager records in the database and a persistent ZooKeeper node at /es/<id> in step
 * with each save, update and single delete. save and update first derive the record's url from the
 * linked storage server's ip and the entity's port, then delegate to the base implementation.
 * ZooKeeper failures are only printed and never change the returned result. Batch deletion skips
 * records that are still in use, and getDoctypes compares an index's live mappings with the
 * doctypes already registered for that record.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.IndexDoctypeMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.mapper.ServerForDBMapper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.db.utils.zookeeper.ZookeeperUtil;
import com.weltedex.dubbo.interprovider.db.IIndexManagerProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.Server;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.CreateMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 索引类型
 *
 */
public class IndexManagerProviderImpl extends DubboBaseInterfaceImpl<IndexManager> implements IIndexManagerProvider {

    @Autowired
    @Qualifier("indexManagerMapper")
    private IndexManagerMapper indexManagerMapper;    //索引类型

    @Autowired
    @Qualifier("indexDoctypeMapper")
    private IndexDoctypeMapper indexDoctypeMapper;     //索引类型下的索引名称

    @Autowired
    @Qualifier("serverForDBMapper")
    private ServerForDBMapper serverForDBMapper;  //存储服务器

    @Override
    public String save(IndexManager entity) throws DubboProviderException {
        Server server = serverForDBMapper.findById(entity.getStorageServerId());
        entity.setUrl(server.getIp() + ":" + entity.getPort());
        String id = super.save(entity);
        if (id != null) {//保存成功
            try {
                // The node path needs the generated id, so it is created only after a successful
                // save; it holds an empty payload.
                ZookeeperUtil.getInstance().createNode("/es/" + id, "".getBytes(), CreateMode.PERSISTENT);//创建节点
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    @Override
    public boolean update(IndexManager entity) throws DubboProviderException {
        Server server = serverForDBMapper.findById(entity.getStorageServerId());
        entity.setUrl(server.getIp() + ":" + entity.getPort());
        boolean flag = super.update(entity);
        if (flag) {
            try {
                // Writing an empty payload to the existing node signals the change; a failure here
                // leaves the database update in place.
                ZookeeperUtil.getInstance().updateNode("/es/" + entity.getId(), "".getBytes());
                //更新节点
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public boolean deleteById(String id) throws DubboProviderException {
        // Calling super deletes through the base class, so this path bypasses the in-use check in
        // this class's deleteByIds and does not recurse into it.
        boolean flag = super.deleteByIds(id);
        if (flag) {
            try {
                ZookeeperUtil.getInstance().deleteNode("/es/" + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    public BaseInterfaceMapper<IndexManager> getBaseInterfaceMapper() {
        // The base class runs its generic CRUD through this mapper.
        return indexManagerMapper;
    }


    public boolean checkName(String id, String name) throws DubboProviderException {
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("name", name);
            //按名称查询，如果查到其他记录，则名称已存在
            List<IndexManager> list = indexManagerMapper.findByName(map);
            // A true result means the name is taken by some other record; only the first match is
            // compared.
            if (list.size() == 0) {
                flag = false;
            } else {
                IndexManager entity = list.get(0);
                // A blank id means a new record, so any match is a conflict; when editing, a match
                // with the same id is the record itself and is allowed.
                if (StringUtils.isBlank(id)) {
                    flag = true;
                } else {
                    if (entity.getId().equals(id)) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }

        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }

        return flag;
    }

    public boolean checkIsUse(String id) throws DubboProviderException {
        boolean flag = false;
        try {
            int count = indexManagerMapper.checkIsUse(id);
            // Any positive reference count marks the record as in use.
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }

        return flag;
    }

    /**
     * 批量删除 根据id
     */
    @Override
    public boolean deleteByIds(String ids) throws DubboProviderException {
        boolean flag = true;
        if (ids != null) {
            // For "1,2,3" each id is checked separately: in-use ids are kept and make the result
            // false, while the others are still deleted, so the call can partly succeed. Null
            // input deletes nothing and returns true.
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                if (checkIsUse(id)) {
                    flag = false;
                } else {
                    deleteById(id);
                }
            }
        }
        return flag;
    }

    public String[] getDoctypes(String id) throws DubboProviderException {
        IndexManager indexManager = null;
        try {
            indexManager = indexManagerMapper.findById(id);
        } catch (Exception e) {
            throw new DubboProviderException(e);
        }
        // The client is obtained by record id together with the stored url and cluster name.
        ICloudIndexClient client = EsUtil.getIndexClient(id, indexManager.getUrl(), indexManager.getClusterName());
        // The result maps each requested index name to its doctype names.
        Map<String, String[]> map = client.getManager().getMappings(new String[]{indexManager.getIndexName()});
        if (map != null) {
            List<String> dts = new ArrayList<String>();
            String[] doctypes = map.get(indexManager.getIndexName());
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("indexManagerId", id);
            try {
                List<IndexDoctype> list = indexDoctypeMapper.findByMap(paramsMap);
                // Keeps only doctypes not yet registered for this record; e.g. mappings [a, b, c]
                // with b registered return [a, c].
                for (String dt : doctypes) {
                    boolean add = true;
                    for (IndexDoctype indexDoctype : list) {
                        if (dt.equals(indexDoctype.getDoctype())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        dts.add(dt);
                    }
                }
                return dts.toArray(new String[]{});
            } catch (Exception e) {
                throw new DubboProviderException(e);
            }
        }
        // Null is returned, not an empty array, when the mappings call yields no map.
        return null;
    }


}
