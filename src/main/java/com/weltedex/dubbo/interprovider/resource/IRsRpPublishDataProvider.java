package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsRpPublishDataProvider extends DubboBaseInterface<RsRpPublishData> {

    Page findThemePublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException;
    Page findPrimaryPublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException;
    List<TreeNode> getAuthOrgList(Map<String, Object> map) throws DubboProviderException;
}
