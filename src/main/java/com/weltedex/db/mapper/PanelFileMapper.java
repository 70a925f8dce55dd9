/*
 * Database calls for file panel figures, adding map-driven daily queries for general data and for
 * volume data.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.PanelFile;

import java.util.List;
import java.util.Map;

public interface PanelFileMapper extends BaseInterfaceMapper<PanelFile> {

	public List<PanelFile> findDaysData(Map<String, Object> map);

	public List<PanelFile> findGfsVolDaysData(Map<String, Object> map);
}
