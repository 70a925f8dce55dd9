package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.PanelFile;
import java.util.List;
import java.util.Map;

public interface IPanelFileProvider extends IBaseProvider<PanelFile> {

    List<PanelFile> findDaysData(Map<String, Object> query);
    List<PanelFile> findGfsVolDaysData(Map<String, Object> query);
    Map countCloudFile() throws Exception;
    void deleteAll(List<PanelFile> list) throws Exception;
}
