/*
 * Data access for RsServiceCatalog, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceCatalog;

public interface RsServiceCatalogMapper extends BaseInterfaceMapper<RsServiceCatalog> {
}
