/*
 * Declares the service contract for IndexRule entities. Beyond the shared CRUD and paging methods,
 * it has name and doctype checks and column lookups returning DatabaseMetaDataRdbmsInfo and
 * IndexRuleMapping lists. It also has import and export operations with a clear flag, a status
 * update, and a metadata lookup by type id. Every method except updateStatus declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.IndexRule;
import com.weltedex.entity.db.IndexRuleMapping;
import java.util.List;
import java.util.Map;

public interface IIndexRuleProvider extends DubboBaseInterface<IndexRule> {

    String save(IndexRule entity) throws DubboProviderException;
    boolean update(IndexRule entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    IndexRule findById(String id) throws DubboProviderException;
    List<IndexRule> findAll() throws DubboProviderException;
    List<IndexRule> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String name) throws DubboProviderException;
    /**
     * Receives a whole IndexRule, whereas checkName takes only a name string with no id.
     */
    boolean checkDocType(IndexRule indexRule) throws DubboProviderException;
    Map<String, Object> getIndexCols(String indexId, String docType) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Takes a metadata version id and returns the same DatabaseMetaDataRdbmsInfo type that
     * IDatabaseMetaDataRdbmsInfoProvider.findByMetaDataVersionId returns.
     */
    List<DatabaseMetaDataRdbmsInfo> findColumn(String metaDataVersionId) throws DubboProviderException;
    List<IndexRuleMapping> findExistColumn(String indexRuleId) throws DubboProviderException;
    /**
     * updateAndImportFromDB and export both take an id and a boolean clear and return void, so
     * failure reaches the caller only as an exception.
     */
    void updateAndImportFromDB(String indexRuleId, boolean clear) throws DubboProviderException;
    /**
     * Has no throws clause and returns void, so this signature can report a failed update only
     * through an unchecked exception.
     */
    void updateStatus(String id, String status);
    List<DatabaseMetaData> findMetaData(String typeId) throws DubboProviderException;
    void export(String id, boolean clear) throws DubboProviderException;
}
