/*
 * Item mapper adding a name check query that takes the item entity.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgItem;

public interface DgItemMapper extends BaseInterfaceMapper<DgItem> {
    Integer checkName(DgItem item);
}
