package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgFileReport;

/**
 * 文件元数据同步汇报dao
 **/
public interface RsDgFileReportMapper extends BaseInterfaceMapper<RsDgFileReport> {
}
