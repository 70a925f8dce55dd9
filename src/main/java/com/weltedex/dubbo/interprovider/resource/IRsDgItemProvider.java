package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.ItemDataSource;
import com.weltedex.entity.resource.ItemTableColumn;
import com.weltedex.entity.resource.ItemTableNameOrDir;
import com.weltedex.entity.resource.RsDgColumMapping;
import com.weltedex.entity.resource.RsDgItem;
import java.util.List;

public interface IRsDgItemProvider extends DubboBaseInterface<RsDgItem> {

    List<ItemDataSource> getDsList(String dictCode, String datasourceType) throws DubboProviderException;
    List<ItemTableNameOrDir> getTablesOrDirs(String dictCode, String dsId) throws DubboProviderException;
    List<ItemTableColumn> getTableColumns(String tableId) throws DubboProviderException;
    String getDataByPageColumns(String tableId) throws DubboProviderException;
    String getDataByPage(String itemId, String fieldName, String fieldValue, int pageSize, int pageNumber) throws DubboProviderException;
    String saveMappingColumns(RsDgItem entity) throws DubboProviderException;
    List<RsDgColumMapping> getMappingColumns(String itemId) throws DubboProviderException;
    boolean checkName(RsDgItem role) throws DubboProviderException;
}
