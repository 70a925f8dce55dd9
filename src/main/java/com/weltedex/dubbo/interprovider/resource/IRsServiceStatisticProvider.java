/*
 * Declares the Dubbo provider contract for RsServiceStatistic: the usual save, update, delete and
 * find methods, plus two calls that return a Map<String, Object>. Neither of those two declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceStatistic;
import java.util.List;
import java.util.Map;

public interface IRsServiceStatisticProvider extends DubboBaseInterface<RsServiceStatistic> {

    String save(RsServiceStatistic entity) throws DubboProviderException;
    boolean update(RsServiceStatistic entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceStatistic findById(String id) throws DubboProviderException;
    List<RsServiceStatistic> findAll() throws DubboProviderException;
    List<RsServiceStatistic> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    Map<String, Object> getStatisticsByMonth(Map<String, Object> map);
    /**
     * Takes the year as an int but the month as a String, and returns a Map<String, Object>, the
     * same type that getStatisticsByMonth returns.
     */
    Map<String, Object> initReturnData(int year, String month);
}
