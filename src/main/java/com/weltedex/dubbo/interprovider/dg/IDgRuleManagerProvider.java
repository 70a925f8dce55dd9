/*
 * Declares the contract for DgRuleManager records over DubboBaseInterface typed to DgRuleManager,
 * with save, update, delete, lookups, map-filtered and paged queries. It adds a name check on a
 * bare String and a listing of basic rules. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgRuleManager;
import java.util.List;
import java.util.Map;

public interface IDgRuleManagerProvider extends DubboBaseInterface<DgRuleManager> {

    String save(DgRuleManager entity) throws DubboProviderException;
    boolean update(DgRuleManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgRuleManager findById(String id) throws DubboProviderException;
    List<DgRuleManager> findAll() throws DubboProviderException;
    List<DgRuleManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String name) throws DubboProviderException;
    /**
     * Takes no arguments and returns each rule as a String-to-String map rather than as a
     * DgRuleManager.
     */
    List<Map<String, String>> getBasicRuleList() throws DubboProviderException;
}
