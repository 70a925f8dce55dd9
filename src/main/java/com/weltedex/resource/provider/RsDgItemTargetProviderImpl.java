/*
 * Service for the link between an indicator item, its indicators and data-quality results, kept as
 * one row per item with the item id as the key. save inserts or updates that row through the
 * mapper. The two finders pass a filter map straight to custom mapper queries. Any failure comes
 * back as a DubboProviderException that carries the original message.
 */
package com.weltedex.resource.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemTargetProvider;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.resource.mapper.RsDgItemTargetMapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * <p>指标项目、指标与数据质量结果关系   serviceImpl</p>
 */
public class RsDgItemTargetProviderImpl
        extends DubboBaseInterfaceImpl<RsDgItemTarget>
        implements IRsDgItemTargetProvider {
    @Autowired
    @Qualifier("rsDgItemTargetMapper")
    private RsDgItemTargetMapper rsDgItemTargetMapper;

    @Override
    public BaseInterfaceMapper<RsDgItemTarget> getBaseInterfaceMapper() {
        return rsDgItemTargetMapper;
    }

    @Override
    public String save(RsDgItemTarget entity) throws DubboProviderException {
        try {
            if (StringUtils.isNotBlank(entity.getDgItemId())) {
                // The item id is also the primary key, so saving twice for the same item updates
                // one row instead of inserting a second.
                entity.setId(entity.getDgItemId());
                RsDgItemTarget byId = rsDgItemTargetMapper.findById(entity.getId());
                // An existing row keeps its createDate and only updateDate is refreshed; a new row
                // gets both set to the current time.
                if (byId != null) {
                    //修改
                    entity.setUpdateDate(new Date());
                    rsDgItemTargetMapper.update(entity);
                } else {

                    entity.setCreateDate(new Date());
                    entity.setUpdateDate(new Date());
                    rsDgItemTargetMapper.save(entity);
                }
            } else {

                // This is thrown inside the try, so the catch below wraps it again, but the caller
                // still sees the same message.
                throw new DubboProviderException("指标项ID不能为空");
            }

            // Returns the item id, which equals the id assigned above.
            return entity.getDgItemId();
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public List<RsDgItemTarget> findPublishItem(Map<String, Object> map) throws DubboProviderException {

        List<RsDgItemTarget> list = Lists.newArrayList();
        try {
            // The empty placeholder list is replaced by whatever the mapper query returns for the
            // filters in the map.
            list = rsDgItemTargetMapper.findPublishItem(map);
        } catch (Exception e) {
            log.error("RsDgItemProviderImpl findByMap", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return list;
    }

    @Override
    public List<RsDgItemTarget> findFavoriteItem(Map<String, Object> map) throws DubboProviderException {

        List<RsDgItemTarget> l = Lists.newArrayList();
        try {
            // Same pattern as findPublishItem: the mapper result is passed through, and any error
            // is logged and wrapped.
            l = rsDgItemTargetMapper.findFavoriteItem(map);
        } catch (Exception e) {
            log.error("RsDgItemProviderImpl findByMap", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return l;
    }

}
