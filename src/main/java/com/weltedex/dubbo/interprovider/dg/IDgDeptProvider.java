package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgDept;

public interface IDgDeptProvider extends DubboBaseInterface<DgDept> {

    boolean checkName(DgDept dgDept) throws DubboProviderException;
}
