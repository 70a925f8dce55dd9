/*
 * Database calls for panel aggregation rows, adding retrieval of the latest record.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.PanelAggregation;

public interface PanelAggregationMapper extends BaseInterfaceMapper<PanelAggregation> {
    public PanelAggregation getLatest();
}
