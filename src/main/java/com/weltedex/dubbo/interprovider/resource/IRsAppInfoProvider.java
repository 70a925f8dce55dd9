package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsAppInfoProvider extends DubboBaseInterface<RsAppInfo> {

    List<TreeNode> findTree();
    List<RsAppInfo> queryAppList(Map<String, Object> map) throws DubboProviderException;
}
