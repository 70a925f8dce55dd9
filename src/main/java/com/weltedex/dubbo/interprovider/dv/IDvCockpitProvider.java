package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvCockpit;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;

public interface IDvCockpitProvider extends DubboBaseInterface<DvCockpit> {

    List<TreeNode> findTree();
}
