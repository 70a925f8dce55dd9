/*
 * Declares the Dubbo provider contract for RsServiceInfo: the usual save, update, delete and find
 * methods, three catalog lookups that return TreeNode lists, a status update, and saves that are
 * driven by a Map<String, String>. None of the methods after findByPage declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsServiceInfoProvider extends DubboBaseInterface<RsServiceInfo> {

    String save(RsServiceInfo entity) throws DubboProviderException;
    boolean update(RsServiceInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceInfo findById(String id) throws DubboProviderException;
    List<RsServiceInfo> findAll() throws DubboProviderException;
    List<RsServiceInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * All three catalog lookups take a catalogId. Only getServiceByCatalog also takes a clientId,
     * and only getFavoriteServiceByCatalog also takes a userId.
     */
    List<TreeNode> getServiceByCatalog(String clientId, String catalogId);
    List<TreeNode> findServiceByCatalog(String catalogId);
    List<TreeNode> getFavoriteServiceByCatalog(String catalogId, String userId);
    boolean updateStatus(RsServiceInfo rsServiceInfo);
    /**
     * saveServiceInterFace returns a String and saveServiceColumns returns nothing. Both take the
     * same Map<String, String> pageValue type.
     */
    String saveServiceInterFace(Map<String, String> pageValue, String sId, String dataSourceId);
    void saveServiceColumns(Map<String, String> pageValue, String serviceInterfaceId);
    /**
     * Takes an RsServiceInfo, a data source id and a table name, and returns a String.
     */
    String getInternalESParameterInfo(RsServiceInfo entity, String dataSourceId, String tableName);
}
