package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.PanelAggregation;

public interface IPanelAggregationProvider extends IBaseProvider<PanelAggregation> {

    PanelAggregation getLatest();
}
