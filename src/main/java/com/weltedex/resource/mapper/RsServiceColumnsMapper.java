/*
 * Data access for RsServiceColumns; deleteByInterfaceId removes rows by an interface id.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceColumns;

public interface RsServiceColumnsMapper extends BaseInterfaceMapper<RsServiceColumns> {
    void deleteByInterfaceId(String id);
}
