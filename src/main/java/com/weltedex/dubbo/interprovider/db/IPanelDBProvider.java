package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.PanelDB;
import java.util.List;
import java.util.Map;

public interface IPanelDBProvider extends IBaseProvider<PanelDB> {

    List<PanelDB> findDaysData(Map<String, Object> query);
}
