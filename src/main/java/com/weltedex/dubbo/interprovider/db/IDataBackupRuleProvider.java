/*
 * Declares the provider operations on DataBackupRule: CRUD and paging, plus a name check, an
 * in-use check, rules with no bound task, and the DataBackupDetail rows selected for a backup. The
 * last method ties this provider to the detail entity.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataBackupDetail;
import com.weltedex.entity.db.DataBackupRule;
import java.util.List;
import java.util.Map;

public interface IDataBackupRuleProvider extends DubboBaseInterface<DataBackupRule> {

    String save(DataBackupRule entity) throws DubboProviderException;
    boolean update(DataBackupRule entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataBackupRule findById(String id) throws DubboProviderException;
    List<DataBackupRule> findAll() throws DubboProviderException;
    List<DataBackupRule> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The id argument's role is not explained by the signature; the method returns the rules that
     * no task is bound to.
     */
    List<DataBackupRule> findNoneBindTask(String id) throws DubboProviderException;
    /**
     * Takes the whole rule, so an implementation can compare both its name and its id when looking
     * for duplicates.
     */
    boolean checkName(DataBackupRule dataBackup) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Returns detail entities rather than rules, keyed by a backupId.
     */
    List<DataBackupDetail> getSelectMD(String backupId) throws DubboProviderException;
}
