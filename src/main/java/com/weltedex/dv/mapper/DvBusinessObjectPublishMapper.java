package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessObjectPublish;

/**
 * @ClassName: DvBusinessObjectPublishMapper
 * @Description: 工作区发布管理表
 */
public interface DvBusinessObjectPublishMapper extends BaseInterfaceMapper<DvBusinessObjectPublish> {

}
