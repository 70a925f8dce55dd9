/*
 * Database calls for index rules on the framework base mapper. It adds a usage check, a
 * per-storage list joined with index tasks, a list by index id, and a single rule by metadata id.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.IndexRule;

import java.util.List;

/**
 *  索引规则
 */
public interface IndexRuleMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<IndexRule> {

    public int checkIsUse(String id) throws DaoException;

    public List<IndexRule> findIndexRuleAndIndexTask(String storageId);

    public List<IndexRule> findByIndexId(String indexId);

    public IndexRule findByMetadataId(String metaDataId);

}
