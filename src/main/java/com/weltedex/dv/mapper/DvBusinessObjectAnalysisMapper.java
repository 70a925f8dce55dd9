package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessObjectAnalysis;

/**
 * @ClassName: DvBusinessObjectAnalysisMapper
 * @Description: 维度表
 */
public interface DvBusinessObjectAnalysisMapper extends BaseInterfaceMapper<DvBusinessObjectAnalysis> {
    /**
     * 工作区创建，修改工作区删除
     * @param businessSubId
     */
    void deleteByBusinessSubId(String businessSubId);

}
