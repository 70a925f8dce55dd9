/*
 * Manages workflow category records on top of the inherited base operations. checkName turns the
 * mapper's match count into a boolean. deleteById refuses to remove a category that any workflow
 * manager record still refers to, and returns false without deleting. Mapper exceptions are
 * rethrown wrapped in DubboProviderException with their message.
 */
package com.weltedex.dg.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgWorkflowCategoryMapper;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowCategoryProvider;
import com.weltedex.entity.dg.DgWorkflowCategory;
import com.weltedex.entity.dg.DgWorkflowManager;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 流程类目信息ServiceImpl
 */
public class DgWorkflowCategoryProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowCategory> implements IDgWorkflowCategoryProvider {

    @Autowired
    @Qualifier("dgWorkflowCategoryMapper")
    private DgWorkflowCategoryMapper dgWorkflowCategoryMapper;
    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;

    @Override
    public BaseInterfaceMapper<DgWorkflowCategory> getBaseInterfaceMapper() {
        return dgWorkflowCategoryMapper;
    }

    @Override
    public boolean checkName(String name) throws DubboProviderException {
        try {
            int count = dgWorkflowCategoryMapper.checkName(name);
            // Any positive count gives true, for example 1 gives true and 0 gives false.
            if (count <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            Map<String, Object> map = Maps.newHashMap();
            // The category id goes under the key "workflowCategoryId", which is the filter the
            // manager mapper's findByMap receives.
            map.put("workflowCategoryId", id);
            List<DgWorkflowManager> workflowList = dgWorkflowManagerMapper.findByMap(map);
            // A null or empty result means no workflow uses the category, so only then is the row
            // deleted and true returned.
            if (workflowList != null && workflowList.size() > 0) {
                return false;
            } else {
                dgWorkflowCategoryMapper.deleteById(id);
                return true;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}
