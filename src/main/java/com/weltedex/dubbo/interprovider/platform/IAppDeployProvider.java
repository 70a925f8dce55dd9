/*
 * Declares the operations for AppDeploy records: the String-keyed save, update, delete and lookup
 * set, a name check, and deploy, start, stop and uninstall actions. Each action takes a whole
 * AppDeploy and returns a boolean.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.AppDeploy;
import java.util.List;
import java.util.Map;

public interface IAppDeployProvider extends DubboBaseInterface<AppDeploy> {

    String save(AppDeploy entity) throws DubboProviderException;
    boolean update(AppDeploy entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    AppDeploy findById(String id) throws DubboProviderException;
    List<AppDeploy> findAll() throws DubboProviderException;
    List<AppDeploy> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(AppDeploy appDeploy) throws DubboProviderException;
    /**
     * Deploy declares only DubboProviderException, unlike the three actions after it.
     */
    boolean deploy(AppDeploy appDeploy) throws DubboProviderException;
    /**
     * StartApp, stopApp and uninstallApp declare plain Exception rather than
     * DubboProviderException, so callers must handle any checked exception, not only the provider
     * one.
     */
    boolean startApp(AppDeploy appDeploy) throws Exception;
    boolean stopApp(AppDeploy appDeploy) throws Exception;
    boolean uninstallApp(AppDeploy appDeploy) throws Exception;
}
