/*
 * Data access for RsDcRelation, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcRelation;

public interface RsDcRelationMapper extends BaseInterfaceMapper<RsDcRelation> {
}
