/*
 * Declares the Dubbo provider contract for RsDiCompareRule: the usual save, update, delete and
 * find methods, plus combined rule-and-detail calls and a lookup that returns RsDiCompareDetail
 * records.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.entity.resource.RsDiCompareRule;
import java.util.List;
import java.util.Map;

public interface IRsDiCompareRuleProvider extends DubboBaseInterface<RsDiCompareRule> {

    String save(RsDiCompareRule entity) throws DubboProviderException;
    boolean update(RsDiCompareRule entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDiCompareRule findById(String id) throws DubboProviderException;
    List<RsDiCompareRule> findAll() throws DubboProviderException;
    List<RsDiCompareRule> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    String saveRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException;
    /**
     * Returns a String, not the boolean that update returns, so callers must handle a different
     * result type here than for the plain update.
     */
    String updateRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException;
    /**
     * Returns the RsDiCompareDetail list for a String id and, unlike the other methods, declares
     * no DubboProviderException.
     */
    List<RsDiCompareDetail> getRelationShip(String id);
}
