/*
 * Plugin run log mapper with only the inherited base mapper operations.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgPluginRunLog;

public interface DgPluginRunLogMapper extends BaseInterfaceMapper<DgPluginRunLog> {
}
