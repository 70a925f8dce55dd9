package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDcCatalog;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;

public interface IRsDcCatalogProvider extends DubboBaseInterface<RsDcCatalog> {

    List<TreeNode> getCatalogTreeNodes() throws DubboProviderException;
    List<TreeNode> getCatalogTreeNodesWithTable() throws DubboProviderException;
    List<TreeNode> getCatalogTreeNodesWithPublishTable(String orgId, Boolean hasIcon) throws DubboProviderException;
    List<TreeNode> getCatalogTreeNodesWithFavoriteTable(String orgId) throws DubboProviderException;
}
