/*
 * Deletes data catalog items together with the records that hang off them. deleteById first lets
 * the base class delete the item and continues only when that reports success. It then removes
 * each relation whose masterItemId is the item, with that relation's detail rows. Next it removes
 * each kinship record found by the same key, with its ship detail rows. Child rows are always
 * deleted before their parent record. All other operations come from the base class through
 * rsDcItemMapper.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcItemProvider;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDcRelation;
import com.weltedex.entity.resource.RsDcRelationDetail;
import com.weltedex.entity.resource.RsDcShipDetail;
import com.weltedex.entity.resource.RsDcSkinship;
import com.weltedex.resource.mapper.RsDcItemMapper;
import com.weltedex.resource.mapper.RsDcRelationDetailMapper;
import com.weltedex.resource.mapper.RsDcRelationMapper;
import com.weltedex.resource.mapper.RsDcShipDetailMapper;
import com.weltedex.resource.mapper.RsDcSkinshipMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcItemProviderImpl extends DubboBaseInterfaceImpl<RsDcItem> implements IRsDcItemProvider {

    @Autowired
    @Qualifier("rsDcItemMapper")
    private RsDcItemMapper rsDcItemMapper;

    @Autowired
    @Qualifier("rsDcRelationMapper")
    private RsDcRelationMapper rsDcRelationMapper;
    @Autowired
    @Qualifier("rsDcRelationDetailMapper")
    private RsDcRelationDetailMapper rsDcRelationDetailMapper;

    @Autowired
    @Qualifier("rsDcSkinshipMapper")
    private RsDcSkinshipMapper rsDcSkinshipMapper;
    @Autowired
    @Qualifier("rsDcShipDetailMapper")
    private RsDcShipDetailMapper rsDcShipDetailMapper;
    @Override
    public BaseInterfaceMapper<RsDcItem> getBaseInterfaceMapper() {
        return rsDcItemMapper;
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        // The cascade below runs only when the base deletion returns true. On false, no related
        // rows are touched.
        boolean flag = super.deleteById(id);
        if(flag){
           Map<String,Object> map = Maps.newHashMap();
            // This single map drives both the relation lookup and the kinship lookup, so both are
            // matched on masterItemId.
            map.put("masterItemId",id);

            List<RsDcRelation> rsDcRelationList = rsDcRelationMapper.findByMap(map);
            if(rsDcRelationList.size() > 0){
                for (RsDcRelation rsDcRelation:rsDcRelationList) {
                    Map<String,Object> relationMap = Maps.newHashMap();
                    relationMap.put("relationId",rsDcRelation.getId());
                    // The detail rows of this relation are found by relationId and removed one by
                    // one before the relation row itself.
                    List<RsDcRelationDetail> rsDcRelationDetails = rsDcRelationDetailMapper.findByMap(relationMap);
                    for (RsDcRelationDetail rsDcRelationDetail:rsDcRelationDetails) {
                        rsDcRelationDetailMapper.deleteById(rsDcRelationDetail.getId());
                    }
                    rsDcRelationMapper.deleteById(rsDcRelation.getId());
                }
            }
            // Kinship records are matched on the same masterItemId key as the relations.
            List<RsDcSkinship> rsDcSkinshipList = rsDcSkinshipMapper.findByMap(map);
            if(rsDcSkinshipList.size() > 0){
                for (RsDcSkinship rsDcSkinship:rsDcSkinshipList) {
                    Map<String,Object> kinshipMap = Maps.newHashMap();
                    // Ship detail rows point to their kinship record through the key "kinshipId".
                    kinshipMap.put("kinshipId",rsDcSkinship.getId());
                    List<RsDcShipDetail> rsDcShipDetails = rsDcShipDetailMapper.findByMap(kinshipMap);

                    for (RsDcShipDetail rsDcShipDetail:rsDcShipDetails) {
                        rsDcShipDetailMapper.deleteById(rsDcShipDetail.getId());
                    }
                    rsDcSkinshipMapper.deleteById(rsDcSkinship.getId());
                }
            }
        }
        // The value reflects only the base deletion, not the cascade.
        return flag;
    }


}
