/*
 * Turns a stored relation between a master item and a related item into SQL fragments, and runs
 * relation data queries. queryInfo finds the relation by both item ids and reads its column-pair
 * details. From them it builds a filter on the related table alias rt, a join between aliases mt
 * and rt, and positional parameters taken from the caller's map. queryRelationData passes such a
 * result map, a data source map and a query entry to ResourceQueryUtiles to fetch rows and a total
 * count.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcRelationProvider;
import com.weltedex.entity.resource.QueryEntry;
import com.weltedex.entity.resource.RsDcRelation;
import com.weltedex.entity.resource.RsDcRelationDetail;
import com.weltedex.resource.mapper.RsDcRelationDetailMapper;
import com.weltedex.resource.mapper.RsDcRelationMapper;
import com.weltedex.resource.utils.ResourceQueryUtiles;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcRelationProviderImpl extends DubboBaseInterfaceImpl<RsDcRelation> implements IRsDcRelationProvider {

    @Autowired
    @Qualifier("rsDcRelationMapper")
    private RsDcRelationMapper rsDcRelationMapper;

    @Autowired
    @Qualifier("rsDcRelationDetailMapper")
    private RsDcRelationDetailMapper rsDcRelationDetailMapper;

    @Override
    public BaseInterfaceMapper<RsDcRelation> getBaseInterfaceMapper() {
        return rsDcRelationMapper;
    }

    @Override
    public Map<String, Object> queryInfo(Map<String, Object> map) {
        Map<String, Object> resultMap = Maps.newHashMap();
        Map<String, Object> queryMap = Maps.newHashMap();
        queryMap.put("masterItemId", map.get("masterItemId"));
        queryMap.put("relationItemId", map.get("relationItemId"));
        // When several relations match the two item ids, only the first one returned is used.
        List<RsDcRelation> relations = rsDcRelationMapper.findByMap(queryMap);

        if (relations == null || relations.isEmpty()) {
            // With no relation, the empty map is returned without any of the four keys below.
            return resultMap;
        }
        RsDcRelation relation = relations.get(0);
        // queryMap still holds masterItemId and relationItemId next to relationId, so all three go
        // to the detail lookup.
        queryMap.put("relationId", relation.getId());
        List<RsDcRelationDetail> relationDetails = rsDcRelationDetailMapper.findByMap(queryMap);
        String conditions = "";
        String relationConditions = "";
        Map<Integer, Object> parameteMap = Maps.newHashMap();
        for (int i = 0; i < relationDetails.size(); i++) {
            RsDcRelationDetail relationDetail = relationDetails.get(i);
            // Example: details (A to x) and (B to y) build "rt.x=? and rt.y=? and " here and
            // "mt.A=rt.x and mt.B=rt.y and " below.
            conditions += "rt." + relationDetail.getRelationColumnName() + "=? and ";
            relationConditions += "mt." + relationDetail.getMasterColumnName()+"=rt."+
                    relationDetail.getRelationColumnName() + " and ";
            // Parameter indexes start at 1, one per "?" in order. Each value is looked up in the
            // input map under the master column name and is null when that key is absent.
            parameteMap.put(i + 1, map.get(relationDetail.getMasterColumnName()));
        }
        if (!relationDetails.isEmpty()) {
            // Five characters is the length of the trailing " and ". This check avoids cutting an
            // empty string when there are no details.
            conditions = conditions.substring(0, conditions.length() - 5);
            relationConditions = relationConditions.substring(0, relationConditions.length() - 5);
        }
        resultMap.put("conditions", conditions);
        resultMap.put("relationConditions", relationConditions);
        resultMap.put("parameteMap", parameteMap);
        // This count equals the number of "?" placeholders in the conditions.
        resultMap.put("parameteCount", relationDetails.size());
        return resultMap;
    }

    public Map<String, Object> queryRelationData(Map<String, String> dsmap, QueryEntry queryEntry,
            Map<String, Object> resultMap) throws DubboProviderException {
        Map<String, Object> result = Maps.newHashMap();
        int total = 0;
        // A new utility instance is created on every call.
        ResourceQueryUtiles resourceQueryUtiles = new ResourceQueryUtiles();
        try {
            List list = Lists.newArrayList();
            //查询数据
            list = resourceQueryUtiles.getDataList(dsmap, queryEntry, resultMap);
            //查询总量
            total = resourceQueryUtiles.getTotalNum(dsmap, queryEntry, resultMap);
            //构造返回结果
            result.put("total", total);
            result.put("data", list);
        } catch (Exception e) {
            // Errors are wrapped without being logged here, unlike in the other methods of these
            // providers.
            throw new DubboProviderException(e.getMessage(), e);
        }
        return result;
    }
	
}
