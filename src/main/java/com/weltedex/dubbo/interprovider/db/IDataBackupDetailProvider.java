/*
 * Declares the provider operations on DataBackupDetail: save, update, batch delete, finders and
 * paging, plus a lookup of details by backup id. Unlike some sibling providers, it declares no
 * single-id delete.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataBackupDetail;
import java.util.List;
import java.util.Map;

public interface IDataBackupDetailProvider extends DubboBaseInterface<DataBackupDetail> {

    String save(DataBackupDetail entity) throws DubboProviderException;
    boolean update(DataBackupDetail entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataBackupDetail findById(String id) throws DubboProviderException;
    List<DataBackupDetail> findAll() throws DubboProviderException;
    List<DataBackupDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns every detail linked to one backup id; it declares no DubboProviderException, unlike
     * the generic finders above.
     */
    List<DataBackupDetail> findListByBackId(String backId);
}
