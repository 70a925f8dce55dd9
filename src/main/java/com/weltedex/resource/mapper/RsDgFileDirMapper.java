package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgFileDir;

/**
 * 文件元数据dao
 **/
public interface RsDgFileDirMapper extends BaseInterfaceMapper<RsDgFileDir> {
}
