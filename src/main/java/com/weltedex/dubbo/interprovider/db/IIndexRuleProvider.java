package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.IndexRule;
import com.weltedex.entity.db.IndexRuleMapping;
import java.util.List;
import java.util.Map;

public interface IIndexRuleProvider extends DubboBaseInterface<IndexRule> {

    boolean checkName(String name) throws DubboProviderException;
    boolean checkDocType(IndexRule indexRule) throws DubboProviderException;
    Map<String, Object> getIndexCols(String indexId, String docType) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    List<DatabaseMetaDataRdbmsInfo> findColumn(String metaDataVersionId) throws DubboProviderException;
    List<IndexRuleMapping> findExistColumn(String indexRuleId) throws DubboProviderException;
    void updateAndImportFromDB(String indexRuleId, boolean clear) throws DubboProviderException;
    void updateStatus(String id, String status);
    List<DatabaseMetaData> findMetaData(String typeId) throws DubboProviderException;
    void export(String id, boolean clear) throws DubboProviderException;
}
