package com.weltedex.dubbo.interprovider.db;

import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileImportLog;

public interface IFileImportLogProvider extends IBaseProvider<FileImportLog> {
}
