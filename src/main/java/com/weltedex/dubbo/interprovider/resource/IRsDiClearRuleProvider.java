/*
 * Declares the Dubbo provider contract for RsDiClearRule: the usual save, update, delete and find
 * methods, plus combined save and update calls that take a whole rule.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDiClearRule;
import java.util.List;
import java.util.Map;

public interface IRsDiClearRuleProvider extends DubboBaseInterface<RsDiClearRule> {

    String save(RsDiClearRule entity) throws DubboProviderException;
    boolean update(RsDiClearRule entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDiClearRule findById(String id) throws DubboProviderException;
    List<RsDiClearRule> findAll() throws DubboProviderException;
    List<RsDiClearRule> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The combined save returns a String, as save does, and the combined update returns a boolean,
     * as update does. This differs from IRsDiCompareRuleProvider, where the combined update
     * returns a String.
     */
    String saveRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException;
    boolean updateRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException;
}
