/*
 * Builds flat lists of TreeNode from the service catalogs, where each node points to its parent by
 * id, for a tree view. findTree lists only catalogs and marks some of them as leaves. The other
 * two methods add, right after each catalog, the service nodes that rsServiceInfoProvider returns
 * for it: a user's favorites, or all services. Each of those service nodes is re-parented under
 * that catalog's id.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsServiceCatalogProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.entity.resource.RsServiceCatalog;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.resource.mapper.RsServiceCatalogMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsServiceCatalogProviderImpl extends DubboBaseInterfaceImpl<RsServiceCatalog> implements
		IRsServiceCatalogProvider{

	@Autowired
	@Qualifier("rsServiceCatalogMapper")
	private RsServiceCatalogMapper rsServiceCatalogMapper;
	@Autowired
	private IRsServiceInfoProvider rsServiceInfoProvider;

	@Override
	public BaseInterfaceMapper<RsServiceCatalog> getBaseInterfaceMapper() {
		return rsServiceCatalogMapper;
	}

	@Override
	public List<TreeNode> findTree() {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		List<RsServiceCatalog> list = rsServiceCatalogMapper.findAll();
		for(RsServiceCatalog catalog : list){
			boolean isLeaf = false;
			// A catalog is a leaf only when neither its id nor its parent id is "0": one with id
			// "5" and parent "3" is a leaf, one with parent "0" is a top-level branch.
			if(!catalog.getId().equals("0")&&!catalog.getParentId().equals("0")){
				isLeaf = true;
			}
			nodes.add(new TreeNode(catalog.getId(),catalog.getName(),"",catalog.getParentId(),isLeaf));
		}
		return nodes;
	}

	@Override
	public List<TreeNode> getTreeByServiceApplication(String userId) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		List<RsServiceCatalog> list = rsServiceCatalogMapper.findAll();
		for(RsServiceCatalog catalog : list){
			// Catalogs are never leaves here, because service nodes hang below them.
			boolean isLeaf = false;
			nodes.add(new TreeNode(catalog.getId(),catalog.getName(),"",catalog.getParentId(),isLeaf));
			List<TreeNode> serviceList = rsServiceInfoProvider.getFavoriteServiceByCatalog(catalog.getId(),userId);
			if(serviceList!=null&&!serviceList.isEmpty()){
				for(TreeNode treeNode :serviceList){
					// The parent id is overwritten so each service node sits under the catalog it
					// was fetched for.
					treeNode.setParentId(catalog.getId());
					nodes.add(treeNode);
				}
			}
		}
		return nodes;
	}

	@Override
	public List<TreeNode> getTreeByAllService() {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		try {
			List<RsServiceCatalog> list = rsServiceCatalogMapper.findAll();
			for(RsServiceCatalog catalog : list){
				boolean isLeaf = false;
				nodes.add(new TreeNode(catalog.getId(),catalog.getName(),"",catalog.getParentId(),isLeaf));
				List<TreeNode> serviceList = rsServiceInfoProvider.findServiceByCatalog(catalog.getId());
				if(serviceList!=null&&!serviceList.isEmpty()){
					for(TreeNode treeNode :serviceList){
						treeNode.setParentId(catalog.getId());
						nodes.add(treeNode);
					}
				}
			}
		} catch (Exception e) {
			// Any failure returns null instead of a partial list, while
			// getTreeByServiceApplication has no catch and lets exceptions propagate.
			e.printStackTrace();
			return null;
		}
		return nodes;
	}

}
