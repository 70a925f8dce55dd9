/*
 * Data access for RsServiceInterface; deleteBySId removes rows by an sId string argument.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceInterface;

public interface RsServiceInterfaceMapper extends BaseInterfaceMapper<RsServiceInterface> {
    void deleteBySId(String id);
}
