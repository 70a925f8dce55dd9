package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.Dept;
import java.util.List;

public interface IDeptProvider extends DubboBaseInterface<Dept> {

    boolean checkName(String deptName) throws DubboProviderException;
    boolean checkCode(Dept dept) throws DubboProviderException;
    List<Dept> getOrgListByUserId(String userId) throws DubboProviderException;
}
