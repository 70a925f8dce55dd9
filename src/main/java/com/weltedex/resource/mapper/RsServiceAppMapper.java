/*
 * Data access for RsServiceApp, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceApp;

public interface RsServiceAppMapper extends BaseInterfaceMapper<RsServiceApp> {
}
