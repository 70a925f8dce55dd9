/*
 * Manages data-integrity clearing rules together with their detail rows, using one mapper for the
 * rule and a second for the details. Saving stores the rule first and then each detail under the
 * new rule id. Updating deletes all of the rule's details, re-inserts the submitted ones and then
 * updates the rule. Deleting removes the details before the rule.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsDiClearRuleProvider;
import com.weltedex.entity.resource.RsDiClearDetail;
import com.weltedex.entity.resource.RsDiClearRule;
import com.weltedex.resource.mapper.RsDiClearDetailMapper;
import com.weltedex.resource.mapper.RsDiClearRuleMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *  数据完整性清洗规则 serviceImpl</p>
 */
public class RsDiClearRuleProviderImpl
        extends DubboBaseInterfaceImpl<RsDiClearRule>
        implements IRsDiClearRuleProvider {
    @Autowired
    @Qualifier("rsDiClearRuleMapper")
    private RsDiClearRuleMapper rsDiClearRuleMapper;

    @Autowired
    @Qualifier("rsDiClearDetailMapper")
    private RsDiClearDetailMapper rsDiClearDetailMapper;

    @Override
    public BaseInterfaceMapper<RsDiClearRule> getBaseInterfaceMapper() {
        return rsDiClearRuleMapper;
    }

    @Override
    public String saveRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException {
        // The rule is stored first because its id is needed as each detail's clearRuleId.
        String id = super.save(rsDiClearRule);
        // The details list must not be null; with an empty list only the rule is saved.
        List<RsDiClearDetail> rsDiClearDetais = rsDiClearRule.getRsDiClearDetails();
        for (RsDiClearDetail rsDiClearDetai : rsDiClearDetais) {
            rsDiClearDetai.setClearRuleId(id);
        	// Every detail gets a fresh id, so any id the caller set is discarded.
        	rsDiClearDetai.setId(IDGenerator.getID());
            rsDiClearDetailMapper.save(rsDiClearDetai);
        }
        return id;
    }

    @Override
    public boolean updateRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException {
        List<RsDiClearDetail> rsDiClearDetais = rsDiClearRule.getRsDiClearDetails();
        String id = rsDiClearRule.getId();
        // All existing details of the rule are removed first, so the submitted list becomes the
        // complete new set.
        rsDiClearDetailMapper.deleteByRuleId(id);
        for (RsDiClearDetail rsDiClearDetail : rsDiClearDetais) {
            // Only details without an id (null or "0") get a new id and are bound to this rule;
            // the others are re-inserted with the id and clearRuleId they already carry.
            if(rsDiClearDetail.getId() == null || rsDiClearDetail.getId().equalsIgnoreCase("0")) {
                rsDiClearDetail.setId(IDGenerator.getID());
                rsDiClearDetail.setClearRuleId(id);
            }
            rsDiClearDetailMapper.save(rsDiClearDetail);
        }
        // The rule itself is updated last, and that result is what the method returns.
        return super.update(rsDiClearRule);
    }
    
    
	@Override
	public boolean deleteById(String id) {
		boolean flag = true;
		try {
			// Details are deleted before the rule; any exception is caught and shows up only as a
			// false result.
			rsDiClearDetailMapper.deleteByRuleId(id);
			rsDiClearRuleMapper.deleteById(id);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
