/*
 * Maintains catalog rows that mirror the department hierarchy read through the department mapper.
 * Saving a catalog for an organisation copies that department's parent as the catalog parent, then
 * walks every descendant department depth first and inserts one catalog row per department, keyed
 * by the department id. Deleting walks the same department tree and removes the descendants' rows.
 * The two list lookups pass straight through to the catalog mapper and turn any failure into a
 * DubboProviderException.
 */
package com.weltedex.resource.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.resource.IRsDgCatalogProvider;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.resource.RsDgCatalog;
import com.weltedex.platform.mapper.DeptMapper;
import com.weltedex.resource.mapper.RsDgCatalogMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDgCatalogProviderImpl extends DubboBaseInterfaceImpl<RsDgCatalog> implements IRsDgCatalogProvider {

    @Autowired
    @Qualifier("rsDgCatalogMapper")
    private RsDgCatalogMapper rsDgCatalogMapper;

    @Autowired
    @Qualifier("deptMapper")
    private DeptMapper deptMapper;

    public BaseInterfaceMapper<RsDgCatalog> getBaseInterfaceMapper() {
        return rsDgCatalogMapper;
    }

    /**
     * @Title save
     * @description根据实体新增数据
     * @param entity
     * @return
     * @throws DubboProviderException
     */
    @Override
    public String save(RsDgCatalog entity) throws DubboProviderException {
        try {
            // A blank or "0" id marks a new record, which then takes the organisation id as its
            // own id; any other id is kept as given.
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                //新增
                entity.setId(entity.getOrgId());
            }
            entity.setCreateDate(new Date());
            // The department must exist: if findById returns null, the next line throws and the
            // catch turns that into a DubboProviderException.
            Dept dept = deptMapper.findById(entity.getOrgId());
            entity.setParentId(dept.getParentId());
            rsDgCatalogMapper.save(entity);
            // Descendants are found by orgId, not by the catalog id, so they hang off the
            // organisation even when an explicit id was supplied; orgId is also the value
            // returned.
            saveChild(entity.getOrgId());
            return entity.getOrgId();
        } catch (Exception e) {
            super.log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    //递归保存子节点
    public void saveChild(String parentId)  throws DubboProviderException{
        // Depth first: each child department's row is saved before that child's own children are
        // visited, so a parent row is always written before its descendants. Example: org A has
        // child B and B has child C, so rows go in as B with parent A, then C with parent B. A
        // child list of size 0 ends that branch. An exception at any depth is logged and rewrapped
        // at each level on the way up.
        List<Dept> deps = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("parentId", parentId);
        try {
            deps = deptMapper.findByParentId(map);
            if(deps.size() == 0){
                return ;
            }else{
                for(Dept dept : deps){
                    RsDgCatalog catalog = new RsDgCatalog();
                    catalog.setCreateDate(new Date());
                    catalog.setId(dept.getId());
                    catalog.setOrgId(dept.getId());
                    catalog.setParentId(parentId);
                    rsDgCatalogMapper.save(catalog);

                    saveChild(dept.getId());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            super.log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }

    }

    /**
     * @Title deleteById
     * @description根据实体id删除数据
     * @param id
     * @return
     * @throws DubboProviderException
     */
    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // The row is removed before its descendants, and the given id is used as a department
            // id to find them, which matches rows whose id equals the department id.
            rsDgCatalogMapper.deleteById(id);
            deleteChild(id);
        } catch (Exception e) {
            flag = false;
            super.log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    //递归删除子节点
    public void deleteChild(String parentId)  throws DubboProviderException{
        // Follows the same walk as saveChild: each child department's catalog row is deleted
        // before its own subtree, so everything below parentId in the department tree is reached.
        List<Dept> deps = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("parentId", parentId);
        try {
            deps = deptMapper.findByParentId(map);
            if(deps.size() == 0){
                return ;
            }else{
                for(Dept dept : deps){
                    rsDgCatalogMapper.deleteById(dept.getId());
                    deleteChild(dept.getId());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            super.log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }

    }

    public List<RsDgCatalog> findLeafNode() throws DubboProviderException{
        List<RsDgCatalog> list = Lists.newArrayList();
        try {
            // The mapper's result replaces the empty default; a failure is logged and rethrown as
            // DubboProviderException rather than returning an empty list.
            list = rsDgCatalogMapper.findLeafNode();
        } catch (Exception e) {
            super.log.error("RsDgCatalogProviderImpl findByParentId ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return list;
    }

    public List<RsDgCatalog> findAllByFile() throws DubboProviderException{
        List<RsDgCatalog> list = Lists.newArrayList();
        try {
            // Same pass-through pattern as findLeafNode, over the mapper's findAllByFile query.
            list = rsDgCatalogMapper.findAllByFile();
        } catch (Exception e) {
            super.log.error("RsDgCatalogProviderImpl findByParentId ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return list;
    }
}
