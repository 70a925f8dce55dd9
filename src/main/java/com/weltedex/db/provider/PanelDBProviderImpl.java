/*
 * Serves panel database records through BaseProviderImpl using the injected PanelDBMapper, and
 * adds a days-data query.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.PanelDBMapper;
import com.weltedex.dubbo.interprovider.db.IPanelDBProvider;
import com.weltedex.entity.db.PanelDB;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PanelDBProviderImpl extends BaseProviderImpl<PanelDB> implements IPanelDBProvider {

    @Autowired
    @Qualifier("panelDBMapper")
    private PanelDBMapper panelDBMapper;

    /**
     * Passes the caller's query map unchanged to the mapper's findDaysData.
     */
    public List<PanelDB> findDaysData(Map<String, Object> query) {
        return panelDBMapper.findDaysData(query);
    }
    
    @Override
    public BaseInterfaceMapper<PanelDB> getMapper() {
        return this.panelDBMapper;
    }

}
