/*
 * Provides FileImportLog access with no logic of its own. getMapper returns the injected
 * FileImportLogMapper, selected by the bean name "fileImportLogMapper".
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileImportLogMapper;
import com.weltedex.dubbo.interprovider.db.IFileImportLogProvider;
import com.weltedex.entity.db.FileImportLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileImportLogProviderImpl extends BaseProviderImpl<FileImportLog> implements IFileImportLogProvider{

  @Autowired
@Qualifier("fileImportLogMapper")
  private FileImportLogMapper fileImportLogMapper;

  @Override
  public BaseInterfaceMapper<FileImportLog> getMapper() {
    return this.fileImportLogMapper;
  }

}
