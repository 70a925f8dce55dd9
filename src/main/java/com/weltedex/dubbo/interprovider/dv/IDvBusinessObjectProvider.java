package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.TreeNode;
import java.util.List;

public interface IDvBusinessObjectProvider extends DubboBaseInterface<DvBusinessObject> {

    String saveBusObject(DvBusinessObject dvBusinessObject) throws DubboProviderException;
    boolean deleteBusObjAndSub(String id) throws DubboProviderException;
    List<TreeNode> getBusinessObjectList(String orgId, String cockpitId) throws DubboProviderException;
    boolean updateBusAndSub(DvBusinessObject dvBusinessObject) throws DubboProviderException;
    boolean updateStatus(DvBusinessObject dvBusinessObject);
    List<TreeNode> getBusiObjsTree(String categoryId, String orgId) throws DubboProviderException;
}
