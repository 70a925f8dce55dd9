/*
 * Serves panel file records through BaseProviderImpl and adds storage reporting. countCloudFile
 * reads every record, sums the total and used amounts, and formats per-storage and overall figures
 * with convertFileSize. deleteAll removes records one id at a time.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.PanelFileMapper;
import com.weltedex.dubbo.interprovider.db.IPanelFileProvider;
import com.weltedex.entity.db.PanelFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PanelFileProviderImpl extends BaseProviderImpl<PanelFile> implements IPanelFileProvider {

    @Autowired
    @Qualifier("panelFileMapper")
    private PanelFileMapper panelFileMapper;

    @Override
    public BaseInterfaceMapper<PanelFile> getMapper() {
        return panelFileMapper;
    }

    public List<PanelFile> findDaysData(Map<String, Object> query) {
        return panelFileMapper.findDaysData(query);
    }

    public List<PanelFile> findGfsVolDaysData(Map<String, Object> query) {
        return panelFileMapper.findGfsVolDaysData(query);

    }

    /**
     * Result keys: uselist maps each storage manager name plus a fixed suffix to its formatted
     * used amount, countTotal holds the formatted sum of totals and nouse the formatted total
     * minus used. With no records the map is empty, and records sharing a storage manager name
     * overwrite each other's uselist entry.
     */
    public Map countCloudFile()  throws Exception{
        double totalAmount = 0;
        double usedAmount = 0;
        double countTotal = 0;
        double usedTotal= 0;
        double nouse = 0;
        String countTotals = null;
        String nouses = null;
        List<PanelFile> list = null;
        Map map = new HashMap();
        Map usedByStorage = new HashMap();
        list = panelFileMapper.findAll();
        if(list.size()>0) {
            for(PanelFile panelFile : list) {
                totalAmount = panelFile.getTotalAmount();
                usedAmount = panelFile.getUsageAmount();
                String usedSize = convertFileSize(usedAmount);
                usedByStorage.put(panelFile.getStorageManagerName()+"已使用", usedSize);
                countTotal += totalAmount;
                countTotals = convertFileSize(countTotal);
                usedTotal += usedAmount;
            }
            // Example: totals 2048 and 1024 with used 1024 and 0 give countTotal "3.0 KB" and
            // nouse "2.0 KB".
            nouse = countTotal-usedTotal;
            nouses = convertFileSize(nouse);
            map.put("uselist", usedByStorage);
            map.put("countTotal", countTotals);
            map.put("nouse", nouses);
        }
        return map;
    }
    
    /**
     * Treats size as bytes and picks the largest 1024-based unit it reaches; MB and KB values
     * above 100 drop the decimal. Example: 1536 gives "1.5 KB", 157286400 gives "150 MB" and 512
     * gives "512 B".
     */
    private String convertFileSize(double size) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format("%.0f B", size);
        }
    }

    @Override
    public void deleteAll(List<PanelFile> list) throws Exception{
        for(PanelFile panelFile : list) {
            panelFileMapper.deleteById(panelFile.getId());
        }
    }

}
