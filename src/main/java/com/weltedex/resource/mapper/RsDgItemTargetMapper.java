/*
 * Data access for RsDgItemTarget: base mapper operations plus two list queries, findPublishItem
 * and findFavoriteItem, each taking a key-value condition map.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgItemTarget;

import java.util.List;
import java.util.Map;

/**
 * @description: 用户分享dao
 **/
public interface RsDgItemTargetMapper extends BaseInterfaceMapper<RsDgItemTarget> {
    List<RsDgItemTarget> findPublishItem(Map<String, Object> condition);
    List<RsDgItemTarget> findFavoriteItem(Map<String, Object> condition);
}
