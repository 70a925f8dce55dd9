/*
 * Serves the directory-permission rows (RsRpDataAuth) that belong to a publish-data record, with
 * RsRpDataAuthMapper also backing the inherited base operations. A column lookup first finds the
 * publish-data record for the caller's item id. It then stamps each permission row with that
 * record's auth type and, for type "0", its time window, and can filter the rows by publish type.
 * Deletion removes one row, and removes the parent publish-data record too once no rows point to
 * it. updateDataAuth marks as published ("0") the stored rows whose column ids appear among an
 * application's requested columns.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthProvider;
import com.weltedex.entity.resource.RsRpDataAuth;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.RsRpResourceApp;
import com.weltedex.entity.resource.RsRpResourceAppDetail;
import com.weltedex.resource.mapper.RsDgCatalogMapper;
import com.weltedex.resource.mapper.RsRpDataAuthMapper;
import com.weltedex.resource.mapper.RsRpPublishDataMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 共享目录权限数据
 *
 */
public class RsRpDataAuthProviderImpl extends DubboBaseInterfaceImpl<RsRpDataAuth> implements IRsRpDataAuthProvider {

    @Autowired
    @Qualifier(value = "rsRpDataAuthMapper")
    private RsRpDataAuthMapper rsRpDataAuthMapper;

    /**
     * Used to find the parent publish-data record for lookups and to remove it once its last
     * permission row is gone.
     */
    @Autowired
    @Qualifier(value = "rsRpPublishDataMapper")
    private RsRpPublishDataMapper rsRpPublishDataMapper;


    @Autowired
    @Qualifier(value = "rsDgCatalogMapper")
    private RsDgCatalogMapper rsDgCatalogMapper;

    public BaseInterfaceMapper<RsRpDataAuth> getBaseInterfaceMapper() {

        return rsRpDataAuthMapper;
    }

    /**
     * 可发布的目录列表
     *
     * @param map
     * @return
     * @throws DubboProviderException
     */
    public List<RsRpDataAuth> findPublishColumnList(Map<String, Object> map) throws DubboProviderException {
        try {
            // Gives the same result as findColumnList; a failure there is already a
            // DubboProviderException and is wrapped once more here.
            List<RsRpDataAuth> dataAuths = findColumnList(map);
            return dataAuths;
        } catch (Exception ex) {
            log.error("RsRpDataAuthProviderImpl findPublishColumnList ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
    }

    /**
     * 网关目录列表
     *
     * @param map
     * @return
     * @throws DubboProviderException
     */
    public List<RsRpDataAuth> findColumnList(Map<String, Object> map) throws DubboProviderException {
        List<RsRpDataAuth> dataAuths = Lists.newArrayList();
        try {
            // The publish-data query filters on dcItemId, so the caller's itemId is copied under
            // that key; the caller's map is changed in place, and publishId is added to it below.
            map.put("dcItemId", map.get("itemId"));
            List<RsRpPublishData> publishDatas = rsRpPublishDataMapper.findByMap(map);
            // Only the first matching publish-data record is used; an empty result makes get(0)
            // throw, which surfaces as a DubboProviderException.
            final RsRpPublishData publishData = publishDatas.get(0);
            //根据发布数据源Id获取目录列表
            map.put("publishId", publishData.getId());
            List<RsRpDataAuth> dataAuthCols = rsRpDataAuthMapper.findPublishColumnList(map);

            String publishType = map.get("publishType") == null ? null : map.get("publishType").toString();

            dataAuthCols.forEach(dataAuth -> {

                dataAuth.setAuthType(publishData.getAuthType());
                // Auth type "0" carries a validity window, so only then are the record's start and
                // end times copied onto each row; for other types the rows keep the times they
                // were loaded with.
                if (publishData.getAuthType().equalsIgnoreCase("0")) {// 有时效
                    dataAuth.setStartTime(publishData.getStartTime());
                    dataAuth.setEndTime(publishData.getEndTime());
                }
                // At most one of these two branches adds a row. With publishType "0", a row of
                // type "0" is kept and one of type "1" is dropped; with no publishType every row
                // is kept.
                if (publishType != null && dataAuth.getPublishType().equalsIgnoreCase(publishType)) {
                    dataAuths.add(dataAuth);
                }
                if (publishType == null) {
                    dataAuths.add(dataAuth);
                }
            });

            return dataAuths;
        } catch (Exception ex) {
            log.error("RsRpDataAuthProviderImpl findColumnList ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
    }

    /**
     * 删除目录权限，无剩余目录时同时删除发布数据源
     * @param id
     * @return
     * @throws DubboProviderException
     */
    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // The row is read before it is deleted because its publishDataId is still needed to
            // look for remaining sibling rows.
            RsRpDataAuth tmpDataAuth = rsRpDataAuthMapper.findById(id);
            rsRpDataAuthMapper.deleteById(id);

            Map<String, Object> map = Maps.newHashMap();
            map.put("publishDataId", tmpDataAuth.getPublishDataId());
            List<RsRpDataAuth> dbDataAuthList = rsRpDataAuthMapper.findByMap(map);
            // When the deleted row was the last one under its publish-data record, that record is
            // deleted as well.
            if (dbDataAuthList == null || dbDataAuthList.size() == 0) {
                rsRpPublishDataMapper.deleteById(tmpDataAuth.getPublishDataId());
            }
            // Returns true whenever no exception occurred; failures are thrown rather than
            // reported as false.
            return flag;
        } catch (Exception ex) {
            log.error("RsRpDataAuthProviderImpl deleteById ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
    }

    /**
     * 请求审核通过后，更新目录发布状态
     *
     * @param rsRpResourceApp
     * @return
     */
    @Override
    public boolean updateDataAuth(RsRpResourceApp rsRpResourceApp) throws DubboProviderException {
        try {
            //获取发布数据源的目录列表
            Map<String, Object> map = Maps.newHashMap();
            map.put("publishDataId", rsRpResourceApp.getPublishDataId());
            List<RsRpDataAuth> dbDataAuth = rsRpDataAuthMapper.findByMap(map);
            //获取请求目录列表
            List<RsRpResourceAppDetail> rsRpResourceAppDetails = rsRpResourceApp.getColumns();
            // Each stored row is compared with every requested column by case-insensitive column
            // id; rows with no match are not written.
            for (RsRpDataAuth dataAuth : dbDataAuth) {
                boolean flag = false;
                for (RsRpResourceAppDetail resourceAppDetail : rsRpResourceAppDetails) {
                    if (resourceAppDetail.getColumnId().equalsIgnoreCase(dataAuth.getColumnId())) {
                        flag = true;
                    }
                }
                //是-已经发布，否-不发布
                if (flag) {
                    // Example: stored columns A, B and C with requested columns b and C give rows
                    // B and C set to publishType "0", and row A untouched.
                    dataAuth.setPublishType("0");
                    rsRpDataAuthMapper.update(dataAuth);
                }
            }
        } catch (Exception ex) {
            log.error("RsRpDataAuthProviderImpl updateDataAuth", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return true;
    }

    @Override
    public List<RsRpDataAuth> findInvalidData() throws DubboProviderException {
        try {
            List<RsRpDataAuth> rsRpDataAuths = rsRpDataAuthMapper.findInvalidData();
            return rsRpDataAuths;
        } catch (Exception ex) {
            log.error("RsRpDataAuthProviderImpl findInvalidData ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
    }
}
