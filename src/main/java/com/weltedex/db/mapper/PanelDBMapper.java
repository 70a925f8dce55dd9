/*
 * Database calls for database panel figures, adding a map-driven query for daily data.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.PanelDB;

import java.util.List;
import java.util.Map;

public interface PanelDBMapper extends BaseInterfaceMapper<PanelDB> {
	public List<PanelDB> findDaysData(Map<String, Object> map);
}
