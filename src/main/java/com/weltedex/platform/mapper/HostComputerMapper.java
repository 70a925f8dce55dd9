/*
 * MyBatis mapper for host machines, adding a map-driven query by deploy type and single-host
 * lookups for the nginx host and by name.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.HostComputer;

import java.util.List;
import java.util.Map;

/**
 * 主机持久化接口
 */
public interface HostComputerMapper extends BaseInterfaceMapper<HostComputer>{


    /**
     * 功能:查询对应的主机信息
     */
    List<HostComputer> findByMap_DeployType_In(Map<String,Object> param);


	/**
	 * 查询nginx所在的主机
	 */
	 public HostComputer findByNginx();

	 /**
	  * With a single HostComputer return type, MyBatis raises an error if more than one row
	  * matches.
	  */
	 public HostComputer findByName(String name);

}
