/*
 * Data access for RsRpPublishData with paged queries in pairs: getThemeCount pairs with
 * findThemePublishDataByPage, and getPrimaryCount pairs with findPrimaryPublishDataByPage. Each
 * count query and each page query takes a condition map, and the count and the page come back from
 * separate calls. findAuthOrgList, unlike the rest, returns RsDgCatalog rows, not publish-data
 * rows.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgCatalog;
import com.weltedex.entity.resource.RsRpPublishData;

import java.util.List;
import java.util.Map;

public interface RsRpPublishDataMapper extends BaseInterfaceMapper<RsRpPublishData> {
    /**
     * 分页获取专题发布数据总数
     * @param condition
     * @return
     */
    Integer getThemeCount(Map<String, Object> condition);
    /**
     * 分页获取专题发布数据列表
     * @param condition
     * @return
     */
    List<RsRpPublishData> findThemePublishDataByPage(Map<String, Object> condition);

    /**
     * 分页获取主题发布数据总数
     * @param condition
     * @return
     */
    Integer getPrimaryCount(Map<String, Object> condition);
    /**
     * 分页获取主题发布数据列表
     * @param condition
     * @return
     */
    List<RsRpPublishData> findPrimaryPublishDataByPage(Map<String, Object> condition);

    /**
     * 获取授权机构列表
     * @return
     */
    List<RsDgCatalog> findAuthOrgList(Map<String, Object> condition);
}
