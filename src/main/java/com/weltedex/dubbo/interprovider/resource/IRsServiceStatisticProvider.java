package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceStatistic;
import java.util.Map;

public interface IRsServiceStatisticProvider extends DubboBaseInterface<RsServiceStatistic> {

    Map<String, Object> getStatisticsByMonth(Map<String, Object> map);
    Map<String, Object> initReturnData(int year, String month);
}
