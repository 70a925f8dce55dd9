/*
 * Manages data-integrity comparison rules and their detail rows. Saving stores the rule, gives
 * each detail a fresh id and the rule id, and inserts all details in one batch. Updating is done
 * as delete-then-save. getRelationShip turns each detail of a rule into one related record through
 * a query on the rule mapper.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsDiCompareRuleProvider;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.entity.resource.RsDiCompareRule;
import com.weltedex.resource.mapper.RsDiCompareDetailMapper;
import com.weltedex.resource.mapper.RsDiCompareRuleMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 数据完整性比对规则 serviceImpl</p>
 */
public class RsDiCompareRuleProviderImpl
        extends DubboBaseInterfaceImpl<RsDiCompareRule>
        implements IRsDiCompareRuleProvider {
    @Autowired
    @Qualifier("rsDiCompareRuleMapper")
    private RsDiCompareRuleMapper rsDiCompareRuleMapper;

    @Autowired
    @Qualifier("rsDiCompareDetailMapper")
    private RsDiCompareDetailMapper rsDiCompareDetailMapper;

    @Override
    public BaseInterfaceMapper<RsDiCompareRule> getBaseInterfaceMapper() {
        return rsDiCompareRuleMapper;
    }

    @Override
    public String saveRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException {
        // The rule is stored first so its id exists before the details refer to it.
        String id = super.save(rsDiCompareRule);
        List<RsDiCompareDetail> rsDiCompareDetails = rsDiCompareRule.getRsDiCompareDetail();
        for (RsDiCompareDetail rsDiCompareDetail : rsDiCompareDetails) {
            rsDiCompareDetail.setId(IDGenerator.getID());
            rsDiCompareDetail.setRuleId(id);
        }
        // All details are inserted in a single batch once every id has been set.
        rsDiCompareDetailMapper.saveBatch(rsDiCompareDetails);
        return id;
    }

    @Override
    public String updateRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException {
        String id = rsDiCompareRule.getId();
        // An update is a delete plus a re-create; if the delete reports failure, nothing is saved
        // and the original id is returned unchanged.
        boolean flag = deleteById(id);
        if(flag){
            // The id is blanked before the re-save, and the id returned is whatever
            // saveRuleAndDetail yields, so callers should use the returned value rather than the
            // one they passed in.
            rsDiCompareRule.setId("");
            id = saveRuleAndDetail(rsDiCompareRule);
        }
        return id;
    }
    
    @Override
    public List<RsDiCompareDetail> getRelationShip(String id) {
    	 List<RsDiCompareDetail> rsDiCompareDetailList = new ArrayList<RsDiCompareDetail>();
    	 List<RsDiCompareDetail> rsDiCompareDetails = rsDiCompareDetailMapper.findByRuleId(id);
    	 // One map is reused for every detail; both keys are overwritten on each pass, so no value
    	 // carries over between iterations.
    	 Map<String, Object> map = Maps.newHashMap();
         for (RsDiCompareDetail rs : rsDiCompareDetails) {
        	 map.put("datasourceType", rs.getDatasourceType());
        	 map.put("id", rs.getId());
        	 List<RsDiCompareDetail> diCompareDetails = rsDiCompareRuleMapper.getRelationShip(map);
        	 // Only the first match for each detail is kept, and details with no match are
        	 // skipped; for example, three details where one finds nothing give a two-element
        	 // list.
        	 if(diCompareDetails!=null&&diCompareDetails.size()>0){
        		 rsDiCompareDetailList.add(diCompareDetails.get(0));
        	 }
         }
		return rsDiCompareDetailList;
	}
    
	@Override
	public boolean deleteById(String id) {
		boolean flag = true;
		try {
			// Details are deleted before the rule; any exception simply turns the result into
			// false.
			rsDiCompareDetailMapper.deleteByRuleId(id);
			rsDiCompareRuleMapper.deleteById(id);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
