package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvBusinessCategory;
import com.weltedex.entity.dv.TreeNode;
import java.util.List;

public interface IDvBusinessCategoryProvider extends DubboBaseInterface<DvBusinessCategory> {

    List<TreeNode> findTree();
}
