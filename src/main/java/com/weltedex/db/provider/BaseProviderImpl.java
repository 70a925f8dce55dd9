/*
 * Abstract base giving paging, save, update, delete and lookup operations over any
 * TrackableEntity. Each operation delegates to the mapper that a subclass returns from getMapper.
 * Every operation except deleteByIds logs mapper exceptions and rethrows them wrapped in
 * DubboProviderException.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.domain.TrackableEntity;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseProviderImpl<Entity extends TrackableEntity> implements IBaseProvider<Entity> {
	/**
	 * sl4j Logger
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * 根据条件分页搜索所有资源
	 * @param page 分页对象
	 * @param map 查询条件
	 * @return 实体对象List
	 */
	@Override
	public Page findByPage(Page page, Map<String, Object> map)
			throws DubboProviderException {

		try {
			// The total is counted before the paging keys are added to the map, so the count query
			// sees only the caller's conditions.
			page.setTotal(this.getMapper().getCount(map));
			// The row offset is (pageNum - 1) * pageSize, so page numbers start at 1. For example,
			// page 3 with size 20 starts at row 40. The caller's map is changed in place.
			map.put("startRowNum", (page.getPageNum() - 1) * page.getPageSize());
			map.put("pageSize", page.getPageSize());
			List<Entity> list = this.getMapper().findByPage(map);
			page.setRows(list);
		} catch (Exception e) {
			log.error("BaseProviderImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return page;
	}

	/**
	 * 根据对象保存资源实体
	 * @param entity 资源实体对象
	 * @return 实体id
	 */
	@Override
	public String save(Entity entity) throws DubboProviderException {
		String id = null;
		try {
			// An id is generated only when the entity has none or an empty one. An id supplied by
			// the caller is kept.
			if (entity.getId() == null || entity.getId().equals(""))
				entity.setId(IDGenerator.getID());
			this.getMapper().save(entity);
			id = entity.getId();
		} catch (Exception e) {
			log.error("BaseProviderImpl save ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}

		return id;
	}

	/**
	 * 根据对象修改资源实体
	 * @param entity 资源实体对象
	 * @return 是否修改成功
	 */
	@Override
	public boolean update(Entity entity) throws DubboProviderException {
		boolean flag = false;
		try {

			this.getMapper().update(entity);
			// The result is true whenever the mapper returns without an exception, whatever number
			// of rows it changed.
			flag = true;

		} catch (Exception e) {
			log.error("BaseProviderImpl update ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 单个删除实体对象,可多个
	 * @return 是否删除成功
	 */
	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		int count = 0;
		// A blank id string returns false before any delete.
		if (StringUtils.isBlank(ids)) {
			return false;
		}
		String[] idArray = ids.split(",");
		// Each id is deleted on its own. count tracks attempts, not rows removed, so any non-blank
		// input returns true. Exceptions from deleteById propagate unwrapped.
		for (String id : idArray) {
			this.getMapper().deleteById(id);
			count++;
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * 根据单个id查询实体对象
	 * @return 实体对象
	 */
	@Override
	public Entity findById(String id) throws DubboProviderException {
		Entity entity = null;
		try {

			// The entity is returned as the mapper gives it, including null.
			entity = this.getMapper().findById(id);
		} catch (Exception e) {
			log.error("BaseProviderImpl findById ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return entity;
	}

	/**
	 * 查询所有实体对象
	 * @return 实体对象列表
	 */
	@Override
	public List<Entity> findAll() throws DubboProviderException {
		try {
			List<Entity> list = this.getMapper().findAll();
			return list;
		} catch (Exception e) {
			log.error("BaseProviderImpl findAll ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * 根据条件查询所有实体对象
	 * @param map 查询条件
	 * @return 实体对象列表
	 */
	@Override
	public List<Entity> findByMap(Map<String, Object> map) throws DubboProviderException {
		try {
			List<Entity> list = this.getMapper().findByMap(map);
			return list;
		} catch (Exception e) {
			log.error("BaseProviderImpl findByMap", e);
			throw new DubboProviderException(e.getMessage(), e);
		}

	}



	/**
	 * 
	 * @return BaseInterfaceMapper<Entity>
	 */
	public abstract BaseInterfaceMapper<Entity> getMapper();

}
