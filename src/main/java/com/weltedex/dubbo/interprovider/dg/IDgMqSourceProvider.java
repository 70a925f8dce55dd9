/*
 * Declares the contract for DgMqSource records over DubboBaseInterface typed to DgMqSource, with
 * save, update, delete, lookups, map-filtered and paged queries, and a name check. Every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgMqSource;
import java.util.List;
import java.util.Map;

public interface IDgMqSourceProvider extends DubboBaseInterface<DgMqSource> {

    String save(DgMqSource entity) throws DubboProviderException;
    boolean update(DgMqSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgMqSource findById(String id) throws DubboProviderException;
    List<DgMqSource> findAll() throws DubboProviderException;
    List<DgMqSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes only a String, so an implementation sees the name alone, unlike providers whose
     * checkName takes the whole entity.
     */
    boolean checkName(String name) throws DubboProviderException;
}
