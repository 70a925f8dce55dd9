/*
 * Data access for RsDcItem: base mapper operations plus two list queries, findPublishTableByOrg
 * and findFavoriteTableByOrg, each taking a key-value condition map.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcItem;

import java.util.List;
import java.util.Map;

public interface RsDcItemMapper extends BaseInterfaceMapper<RsDcItem> {

    List<RsDcItem> findPublishTableByOrg(Map<String, Object> condition);

    List<RsDcItem> findFavoriteTableByOrg(Map<String, Object> condition);
}
