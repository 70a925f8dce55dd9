package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataExportMetadata;

public interface IDataExportMetadataProvider extends IBaseProvider<DataExportMetadata> {
}
