/*
 * Serves chart entries to callers: the charts flagged as common, and every category together with
 * its charts grouped by category id. Both methods query the mappers directly, then log any failure
 * and rethrow it wrapped in a DubboProviderException.
 */
package com.weltedex.dv.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvImageDetailProvider;
import com.weltedex.dv.mapper.DvImageCategoryMapper;
import com.weltedex.dv.mapper.DvImageDetailMapper;
import com.weltedex.entity.dv.DvImageCategory;
import com.weltedex.entity.dv.DvImageDetail;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *@Description:数据可视化图表信息表
 */
public class DvImageDetailProviderImpl extends DubboBaseInterfaceImpl<DvImageDetail> implements IDvImageDetailProvider {

    @Autowired
    @Qualifier("dvImageDetailMapper")
    private DvImageDetailMapper dvImageDetailMapper;

    @Autowired
    @Qualifier("dvImageCategoryMapper")
    private DvImageCategoryMapper dvImageCategoryMapper;
    @Override
    public BaseInterfaceMapper<DvImageDetail> getBaseInterfaceMapper() {
        return dvImageDetailMapper;
    }

    @Override
    public List getCommonChartInfo() throws DubboProviderException {
        try{
            Map<String , Object> map = Maps.newHashMap();
            // "1" is the value the category provider writes for charts whose isCommon property is
            // true.
            map.put("isCommon" , "1");//常用
            List<DvImageDetail> list = dvImageDetailMapper.findByMap(map);
            return  list;
        } catch (Exception e) {
            log.error("DvImageDetailProviderImpl findByMap",e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public Map<String,Object> getAllChartInfo() throws DubboProviderException {
        Map<String,Object> resultMap=Maps.newHashMap();
        try{
            // One detail query runs per category, so the number of queries grows with the number
            // of categories.
            List<DvImageCategory> list = dvImageCategoryMapper.findAll();
            Map<String , Object> charts = Maps.newHashMap();
            list.forEach(dvImageCategory->{
                Map<String , Object> queryMap = Maps.newHashMap();
                queryMap.put("categoryId" , dvImageCategory.getId());
                List<DvImageDetail> imageDetails = dvImageDetailMapper.findByMap(queryMap);
                // Keyed by category id, so callers can pair each entry of the categorys list with
                // its charts by that id.
                charts.put(dvImageCategory.getId(),imageDetails);
            });
            resultMap.put("categorys",list);
            resultMap.put("charts",charts);
            return  resultMap;
        } catch (Exception e) {
            log.error("DvImageDetailProviderImpl findByMap",e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}
