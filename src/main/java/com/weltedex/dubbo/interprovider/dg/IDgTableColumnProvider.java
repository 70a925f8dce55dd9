package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgTableColumn;

public interface IDgTableColumnProvider extends DubboBaseInterface<DgTableColumn> {
}
