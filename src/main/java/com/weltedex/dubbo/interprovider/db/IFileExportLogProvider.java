package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileExportLog;

public interface IFileExportLogProvider extends IBaseProvider<FileExportLog> {
}
