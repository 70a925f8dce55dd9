/*
 * Data access for RsRpResourceAppDetail; findByItemId takes a String-keyed map rather than a plain
 * id argument, returning a list.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsRpResourceAppDetail;

import java.util.List;
import java.util.Map;

public interface RsRpResourceAppDetailMapper extends BaseInterfaceMapper<RsRpResourceAppDetail> {
    List<RsRpResourceAppDetail> findByItemId(Map<String, Object> map);
}
