/*
 * Serves application records over a Dubbo provider interface, with rsAppInfoMapper as the mapper
 * the inherited base class gets from getBaseInterfaceMapper. save fills in a client id and a
 * creation date before inserting, and returns the client id. findTree flattens all records into
 * one level of leaf tree nodes. queryAppList passes a filter map straight to the mapper. save and
 * queryAppList log any failure and rethrow it wrapped in DubboProviderException.
 */
package com.weltedex.resource.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.resource.IRsAppInfoProvider;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.resource.mapper.RsAppInfoMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 资源应用信息服务接口
 *
 */
public class RsAppInfoProviderImpl extends DubboBaseInterfaceImpl<RsAppInfo> implements IRsAppInfoProvider {

    @Autowired
    @Qualifier("rsAppInfoMapper")
    private RsAppInfoMapper rsAppInfoMapper;

    @Override
    public BaseInterfaceMapper<RsAppInfo> getBaseInterfaceMapper() {
        // The generic operations of the base class run against this mapper.
        return rsAppInfoMapper;
    }

    @Override
    public String save(RsAppInfo appInfo) throws DubboProviderException {
        // An id is generated on every call but is used only when the caller left the client id
        // blank.
        String id = IDGenerator.getID();
        try {
            if (StringUtils.isBlank(appInfo.getClientId())){
                appInfo.setClientId(id);
            }
            // The creation date always overwrites any value the caller set.
            appInfo.setCreateDate(new Date());
            rsAppInfoMapper.save(appInfo);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        // Returns the stored client id, which may be caller-supplied, so it is not necessarily the
        // generated id.
        return  appInfo.getClientId();
    }

    public List<TreeNode> findTree() {
        List<TreeNode> nodes = new ArrayList<>();
        List<RsAppInfo> list = rsAppInfoMapper.findAll();
        for (RsAppInfo appInfo:list) {
            boolean isLeaf = true;
            // Every application becomes a leaf under parent "0" with an empty third argument, so
            // the tree has a single level.
            nodes.add(new TreeNode(appInfo.getClientId(),appInfo.getClientName(),"","0",isLeaf));
        }
        return nodes;
    }

    public List<RsAppInfo> queryAppList (Map<String, Object> map) throws DubboProviderException {
        // This empty list is replaced by the mapper result. It is returned only if the mapper call
        // fails, and in that case the method throws first.
        List<RsAppInfo> listResults = Lists.newArrayList();
        try {
            listResults = rsAppInfoMapper.queryAppList(map);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByMap", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return listResults;
    }
}
