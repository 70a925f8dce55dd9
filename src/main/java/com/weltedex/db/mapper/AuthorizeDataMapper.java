package com.weltedex.db.mapper;

import com.weltedex.entity.db.AuthorizeData;

/**
 * 用户数据权限Mapper
 */
public interface AuthorizeDataMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<AuthorizeData> {

}
