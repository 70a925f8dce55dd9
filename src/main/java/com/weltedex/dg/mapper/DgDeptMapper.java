/*
 * Department mapper adding a name check query that takes the department entity.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgDept;

public interface DgDeptMapper extends BaseInterfaceMapper<DgDept>{
    Integer checkName(DgDept dgDept);
}
