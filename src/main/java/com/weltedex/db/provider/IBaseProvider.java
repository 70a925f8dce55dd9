/*
 * Declares generic provider operations for entities extending TrackableEntity: paged and map-based
 * search, save returning a String, update and deleteByIds reporting success as a boolean, and
 * lookup by id or of all entities, each able to throw DubboProviderException.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.domain.TrackableEntity;
import com.weltedex.common.framework.rest.view.Page;

import java.util.List;
import java.util.Map;

public interface IBaseProvider<Entity extends TrackableEntity>  {
	
	public Page findByPage(Page page, Map<String, Object> searchParams)throws DubboProviderException;
	
	public String save(Entity entity)throws DubboProviderException;
	
	public boolean update(Entity entity)throws DubboProviderException;
	
	public boolean deleteByIds(String ids)throws DubboProviderException;
	
	public Entity findById(String id)throws DubboProviderException;
	
	public List<Entity> findAll()throws DubboProviderException;

	public List<Entity> findByMap(Map<String, Object> params)throws DubboProviderException;

}
