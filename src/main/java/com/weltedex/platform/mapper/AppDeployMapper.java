/*
 * MyBatis mapper for app deployment records, offering only the inherited base operations.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.AppDeploy;

public interface AppDeployMapper extends BaseInterfaceMapper<AppDeploy> {
}
