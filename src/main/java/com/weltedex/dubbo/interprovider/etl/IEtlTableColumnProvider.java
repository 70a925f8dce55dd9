package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlTableColumn;

public interface IEtlTableColumnProvider extends DubboBaseInterface<EtlTableColumn> {
}
