/*
 * Exposes DvBusinessCategory records through the shared Dubbo base implementation, which gets its
 * mapper from getBaseInterfaceMapper, and turns every category into a flat TreeNode list.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessCategoryProvider;
import com.weltedex.dv.mapper.DvBusinessCategoryMapper;
import com.weltedex.entity.dv.DvBusinessCategory;
import com.weltedex.entity.dv.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessCategoryProviderImpl extends DubboBaseInterfaceImpl<DvBusinessCategory> implements IDvBusinessCategoryProvider {
    @Autowired
    @Qualifier("dvBusinessCategoryMapper")
    private DvBusinessCategoryMapper dvBusinessCategoryMapper;

    @Override
    public BaseInterfaceMapper<DvBusinessCategory> getBaseInterfaceMapper() {
        return dvBusinessCategoryMapper;
    }

    /**
     * Builds one node per category, in the order findAll returns them, with the same fixed
     * trailing arguments for each, so no parent-child nesting is formed; with no categories the
     * list is empty.
     */
    @Override
    public List<TreeNode> findTree() {
        List<TreeNode> nodes = new ArrayList<>();
        //获取所有业务分类
        List<DvBusinessCategory> list = dvBusinessCategoryMapper.findAll();
        for (DvBusinessCategory catalog : list) {
            nodes.add(new TreeNode(catalog.getId(), catalog.getName(), "", "0",false));
        }
        return nodes;
    }
}
