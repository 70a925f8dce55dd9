/*
 * Serves workflow categories over Dubbo, using the category mapper for the generic base class and
 * its own name check, and the workflow mapper only to guard deletion. checkName reports whether a
 * category with the given name is counted by the mapper. deleteById removes a category only when
 * no workflow references it, reporting refusal as false instead of an exception; mapper failures
 * in either method are rethrown as DubboProviderException.
 */
package com.weltedex.etl.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowCategoryProvider;
import com.weltedex.entity.etl.EtlWorkflowCategory;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.etl.mapper.EtlWorkflowCategoryMapper;
import com.weltedex.etl.mapper.EtlWorkflowManagerMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: ETL 工作流目录Mapper 接口服务
 */
public class EtlWorkflowCategoryProviderImpl extends DubboBaseInterfaceImpl<EtlWorkflowCategory> implements IEtlWorkflowCategoryProvider {

    @Autowired
    @Qualifier("etlWorkflowCategoryMapper")
    private EtlWorkflowCategoryMapper etlWorkflowCategoryMapper;

    @Autowired
    @Qualifier("etlWorkflowManagerMapper")
    private EtlWorkflowManagerMapper etlWorkflowManagerMapper;

    public BaseInterfaceMapper<EtlWorkflowCategory> getBaseInterfaceMapper() {
        // Hook that gives the generic base class the injected category mapper.
        return etlWorkflowCategoryMapper;
    }

    @Override
    public boolean checkName(String name) throws DubboProviderException {
        try {
            int count = etlWorkflowCategoryMapper.checkName(name);
            // Only a positive count yields true; zero or below yields false.
            if (count <= 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            //1.先查询该分类下有没有工作流，有则不能删除，没有则删除
            Map<String, Object> map = Maps.newHashMap();
            // Workflows are matched by their workflowCategoryId key equal to the category id.
            map.put("workflowCategoryId", id);
            List<EtlWorkflowManager> workflowList = etlWorkflowManagerMapper.findByMap(map);
            // A null result is treated like an empty one, so the category is deleted.
            if (workflowList != null && workflowList.size() > 0) {
                return false;
            }
            etlWorkflowCategoryMapper.deleteById(id);
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

}
