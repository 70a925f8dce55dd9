package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsServiceInfoProvider extends DubboBaseInterface<RsServiceInfo> {

    List<TreeNode> getServiceByCatalog(String clientId, String catalogId);
    List<TreeNode> findServiceByCatalog(String catalogId);
    List<TreeNode> getFavoriteServiceByCatalog(String catalogId, String userId);
    boolean updateStatus(RsServiceInfo rsServiceInfo);
    String saveServiceInterFace(Map<String, String> pageValue, String sId, String dataSourceId);
    void saveServiceColumns(Map<String, String> pageValue, String serviceInterfaceId);
    String getInternalESParameterInfo(RsServiceInfo entity, String dataSourceId, String tableName);
}
