/*
 * Declares the service contract for EtlRuleManager records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus an entity-based name check and a query for a
 * basic rule list.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlRuleManager;
import java.util.List;
import java.util.Map;

public interface IEtlRuleManagerProvider extends DubboBaseInterface<EtlRuleManager> {

    String save(EtlRuleManager entity) throws DubboProviderException;
    boolean update(EtlRuleManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlRuleManager findById(String id) throws DubboProviderException;
    List<EtlRuleManager> findAll() throws DubboProviderException;
    List<EtlRuleManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole EtlRuleManager, so fields beyond the name are available to the check.
     */
    boolean checkName(EtlRuleManager etlRuleManager) throws DubboProviderException;
    /**
     * Each element is a Map<String, String> rather than an EtlRuleManager, so callers read fields
     * by string key.
     */
    List<Map<String, String>> getBasicRuleList() throws DubboProviderException;
}
