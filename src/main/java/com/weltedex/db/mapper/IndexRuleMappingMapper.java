/*
 * Database calls for index rule mappings; it extends no base mapper, so only these three calls
 * exist.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.IndexRuleMapping;

import java.util.List;

public interface IndexRuleMappingMapper {

    public List<IndexRuleMapping> findByRuleId(String id);

    public void save(IndexRuleMapping indexRuleMapping);

    public void deleteByRuleId(String id);
}
