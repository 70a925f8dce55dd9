package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceCatalog;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;

public interface IRsServiceCatalogProvider extends DubboBaseInterface<RsServiceCatalog> {

    List<TreeNode> findTree();
    List<TreeNode> getTreeByServiceApplication(String userId);
    List<TreeNode> getTreeByAllService();
}
