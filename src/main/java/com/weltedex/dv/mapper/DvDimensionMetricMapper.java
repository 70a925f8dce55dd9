package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvDimensionMetric;

import java.util.List;

/**
 * @ClassName: DvDimensionMetricMapper
 * @Description:大屏 维度指标表
 */
public interface DvDimensionMetricMapper extends BaseInterfaceMapper<DvDimensionMetric> {
    /**
     * 批量保存数据
     * @param list
     */
    void saveBatch(List<DvDimensionMetric> list);
}
