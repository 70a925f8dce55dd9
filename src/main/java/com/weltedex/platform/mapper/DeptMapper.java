/*
 * MyBatis mapper for departments, adding a name check that returns an Integer and a child lookup
 * driven by a parameter map.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.Dept;

import java.util.List;
import java.util.Map;

public interface DeptMapper extends BaseInterfaceMapper<Dept> {
	/**
	 * 根据name查询是否存在该记录
	 */
	public Integer checkName(String name);

    /**
     * 通过父id查询dept
     */
    List<Dept> findByParentId(Map<String,Object> params);


}
