/*
 * Serves panel aggregation records through BaseProviderImpl, which works through the mapper that
 * getMapper returns, and adds a lookup of the latest record.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.PanelAggregationMapper;
import com.weltedex.dubbo.interprovider.db.IPanelAggregationProvider;
import com.weltedex.entity.db.PanelAggregation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PanelAggregationProviderIpml extends BaseProviderImpl<PanelAggregation> implements IPanelAggregationProvider{
    
    @Autowired
    @Qualifier("panelAggregationMapper")
    private PanelAggregationMapper panelAggregationMapper;

    @Override
    public BaseInterfaceMapper<PanelAggregation> getMapper() {
        return panelAggregationMapper;
    }

    /**
     * Delegates to the mapper's getLatest query with no arguments.
     */
    public PanelAggregation getLatest() {
        return panelAggregationMapper.getLatest();
    }

}
