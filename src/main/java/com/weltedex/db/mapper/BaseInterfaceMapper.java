package com.weltedex.db.mapper;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.List;
import java.util.Map;

/**
 * Shares its simple name with com.weltedex.common.framework.mapper.BaseInterfaceMapper, and mappers
 * here extend one or the other, so check the import before changing either.
 */
public interface BaseInterfaceMapper<Entity extends TrackableEntity> {


    void save(Entity database);

    /**
     * update by id
     */
    void update(Entity database);

    /**
     * delete by id
     *
     * @param id
     *            id
     */
    boolean deleteById(String id);

    /**
     * get by id
     *
     * @param id
     *            id
     * @return Entity
     */
    Entity findById(String id);

    /**
     * query all list
     */
    List<Entity> findAll();

    List<Entity> findByMap(Map<String, Object> map);

    Integer getCount(Map<String, Object> map);

    List<Entity> findByPage(Map<String, Object> map);

    /**
     * find by name
     */
    public List<Entity> findByName(Map<String, Object> map);

}
