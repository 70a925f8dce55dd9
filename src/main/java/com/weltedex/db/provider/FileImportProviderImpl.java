/*
 * Manages file-import tasks in the same shape as the export provider: name-clash checks, a
 * background import thread and batch deletion with log rows. It also offers checkdirLast, which
 * checks the layout of a local directory. importData saves a FileImportLog row with status "1",
 * marks the FileImport row "1" and hands both to ImportDataThread. The thread calls
 * CloudFileSystemUtil.importFiles only for type "0". In a finally block it writes the final task
 * status and log counts, which lifts the "1" that blocks restarts and deletion.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileImportLogMapper;
import com.weltedex.db.mapper.FileImportMapper;
import com.weltedex.db.mapper.FileSystemConfigMapper;
import com.weltedex.db.mapper.FileSystemStorageMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.dubbo.interprovider.db.IFileImportProvider;
import com.weltedex.entity.db.FileImport;
import com.weltedex.entity.db.FileImportLog;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.FileSystemStorage;
import com.tscloud.sdk.cloudfs.Result;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileImportProviderImpl extends BaseProviderImpl<FileImport> implements IFileImportProvider{

  private static Logger log = LoggerFactory.getLogger(FileImportProviderImpl.class);
  
  @Autowired
@Qualifier("fileImportMapper")
  private FileImportMapper fileImportMapper;

  @Autowired
  private FileImportLogMapper fileImportLogMapper;

  @Autowired
@Qualifier("fileSystemConfigMapper")
  private FileSystemConfigMapper fileSystemConfigMapper;

  @Autowired
  private FileSystemStorageMapper fileSystemStorageMapper;

  /**
   * True means the name is already used by another task; keeping the current name of an existing
   * id is never a clash.
   */
  public boolean checkName(String id, String name) throws DubboProviderException {
    if (id == null || id.equalsIgnoreCase("") || id.isEmpty()) {
      return validateName(name);
    } else {
      FileImport fileImport = fileImportMapper.findById(id);
      String currentName = fileImport.getName();
      if (currentName.equals(name)) {
        return false;
      } else {
        return validateName(name);
      }
    }
  }

  /**
   * True when findByName, queried with only a "name" key, returns at least one row.
   */
  private boolean validateName(String name) {
    Map<String, Object> map = new HashMap<>();
    map.put("name", name);
    List<FileImport> list = fileImportMapper.findByName(map);
    if (list.isEmpty() || list.size() <= 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Throws on an unknown id and returns quietly when the task is at "1". Other failures are only
   * logged and reset the status to "0". Here the log row is saved and the task marked "1" before
   * the thread is started.
   */
  public void importData(String id, String type, int threadNum) throws DubboProviderException {

    FileImport fileImport = fileImportMapper.findById(id);
    if (fileImport == null) {
      log.error("importData导出：id值无效!");
      throw new DubboProviderException("无效的参数>id:" + id);
    }
    // 如果当前导入任务已经在执行中，则直接返回
    String status = fileImport.getStatus();
    if ("1".equals(status)) {
      return;
    }
    // 获取对应的文件系统配置
    String dataSourceId = fileImport.getDataSourceId();
    // 获取配置存储位置
    String storageId = fileImport.getStorageId();

    // 根据dataSourceId获取FileSystemConfig
    FileSystemConfig fileSystemConfig = getFileSystemConfig(dataSourceId);

    // 根据storageId获取FileSystemStorage
    FileSystemStorage storage = fileSystemStorageMapper.findById(storageId);

    // The task's path becomes the thread's targetDir and the storage dir its sourceDir; run later
    // passes them to importFiles in the reverse order.
    String path = fileImport.getPath();
    String storagePath = storage.getDir();
    try {
      FileImportLog fileImportLog = new FileImportLog();

      String logId = IDGenerator.getID();
      fileImportLog.setId(logId);
      fileImportLog.setImportId(id);
      fileImportLog.setStartDate(new Date());
      fileImportLog.setCreateDate(new Date());
      fileImportLog.setStatus("1");
      fileImportLog.setType(type);

      // Unlike the export flow, the log row is saved before the task is marked "1", so if the task
      // update fails the log row stays at "1" while the task is reset to "0".
      fileImportLogMapper.save(fileImportLog);

      // 更新任务状态为导入中
      fileImport.setStatus("1");
      fileImportMapper.update(fileImport);

      // 启动线程执行任务
      ImportDataThread dataThread = new ImportDataThread(threadNum, storagePath, path, type,
          fileSystemConfig, fileImport, fileImportLog);
      new Thread(dataThread).start();

    } catch (Exception e) {
      log.error("导入【" + fileImport.getName() + "】数据失败!", e);
      fileImport.setStatus("0");
      fileImportMapper.update(fileImport);
    }
  }

  /**
   * 获取文件配置系统数据源
   */
  private FileSystemConfig getFileSystemConfig(String dataSourceId) {
    FileSystemConfig fsc = fileSystemConfigMapper.findById(dataSourceId);
    return fsc;
  }

  /**
   * Runs one import off the caller's thread; whichever way run ends, its finally block persists
   * both the log row and the task row.
   */
  private class ImportDataThread implements Runnable {

    private int threadNum;
    private String sourceDir;
    private String targetDir;
    private FileSystemConfig fileSystemConfig;
    private FileImport fileImport;
    private FileImportLog fileImportLog;
    private String type;

    public ImportDataThread(int threadNum, String sourceDir, String targetDir, String type,
        FileSystemConfig fileSystemConfig, FileImport fileImport, FileImportLog fileImportLog) {
      this.threadNum = threadNum;
      this.fileSystemConfig = fileSystemConfig;
      this.sourceDir = sourceDir;
      this.targetDir = targetDir;
      this.type = type;
      this.fileImport = fileImport;
      this.fileImportLog = fileImportLog;
    }

    @Override
    public void run() {
      try {
        Result result = null;

        // Only type "0" imports anything. The first path argument is the task path and the second
        // is the storage dir, the reverse of the constructor's order.
        if (type.equals("0")) {
          result = CloudFileSystemUtil.importFiles(CloudFileSystemUtil.getDefaultClient(fileSystemConfig),
              targetDir, sourceDir, threadNum);
        }

        // Any other type ends here with log "-2" and task "0". Returning from inside the try still
        // runs finally, so both rows are saved, and the log has no end date or counts.
        if (result == null) {
          fileImportLog.setStatus("-2");
          fileImport.setStatus("0");
          return;
        }

        Date endDate = result.getEnd();
        result.getStart();
        Long totalNum = result.getTotal();
        Long errorNum = result.getError();

        // Any failed file leaves the task at "-1"; no failed file returns it to "0".
        if (errorNum.intValue() > 0) {
          fileImport.setStatus("-1");
        } else {
          fileImport.setStatus("0");
        }
        String logStatus = "";
        // Counts are compared as ints. When every file failed (0 of 0 included) the log gets "-2".
        // Otherwise it gets "2" whether or not some files failed, so total 10 with error 3 gives
        // log "2" while the task shows "-1".
        if (totalNum.intValue() == errorNum.intValue()) {
          logStatus = "-2";
        } else if (errorNum.intValue() == 0) {
          logStatus = "2";
        } else {
          logStatus = "2";
        }
        fileImportLog.setEndDate(endDate);
        
        fileImportLog.setErrNum(errorNum + "");
        fileImportLog.setTotalNum(totalNum + "");
        fileImportLog.setUpdateDate(new Date());
        // The recorded target path is the task's own path, not a value taken from the Result.
        fileImportLog.setTargetPath(fileImport.getPath());
        fileImportLog.setStatus(logStatus);
        log.error("ExportDataThread 从[" + targetDir + "]导入到["
            + sourceDir + "]成功!");
      } catch (Exception e) {
        log.error("ExportDataThread 从[" + targetDir + "]导入到["
            + sourceDir + "]失败!", e);
        // A failure records a "-2" log with zero counts and resets the task to "0".
        fileImportLog.setEndDate(new Date());
        fileImportLog.setErrNum("0");
        fileImportLog.setTotalNum("0");
        fileImportLog.setUpdateDate(new Date());
        fileImportLog.setTargetPath(fileImport.getPath());
        fileImportLog.setStatus("-2");
        fileImport.setStatus("0");
      } finally {
        fileImportLogMapper.update(fileImportLog);
        fileImportMapper.update(fileImport);
      }
    }
  }

  @Override
  public boolean deleteByIds(String ids) throws DubboProviderException {
    // Ids are split on commas without trimming. A task still at "1" aborts the whole batch before
    // any row is deleted.
    String[] idArray = ids.split(",");
    List<FileImport> list = fileImportMapper.findByIds(idArray);
    // 判断status=1的不允许删除
    for (FileImport fsdi : list) {
      if ("1".equals(fsdi.getStatus())) {
        return false;
      }
    }

    // 先删除日志表，再删除文件配置表
    for (FileImport fsdi : list) {
      fileImportLogMapper.deleteByImportId(fsdi.getId());
      fileImportMapper.deleteById(fsdi.getId());
    }

    return true;
  }

  /**
   * Returns true when the directory holds a file named "root.path" and at least one subdirectory
   * containing non-empty "export.data" and "export.csv" files. For example, root.path next to
   * a/export.data and a/export.csv, both non-empty, gives true. A missing path or a plain file
   * gives false.
   */
  public boolean checkdirLast(String path) throws DubboProviderException {
    // 遍历目录下的文件与文件夹，判断目录是否合法
    int countDir = 0;
    int countFile = 0;
    int exportDataCount = 0;
    int exportCsvCount = 0;
    boolean flag = false;
    File file = new File(path);
    if (file.exists() && file.isDirectory()) {
      String[] entries = file.list();
      for (int i = 0; i < entries.length; i++) {
        // Each entry is tried with both separators, so the test works with whichever one the file
        // system accepts.
        File backslashFile = new File(path + "\\" + entries[i]);
        File slashFile = new File(path + "/" + entries[i]);
        if (backslashFile.isFile() || slashFile.isFile()) {
          // Only the name "root.path" counts; other top-level files are ignored.
          if (entries[i].equals("root.path")) {
            countFile++;
          }
        } else {
          // Both counters restart for each entry, so the two files must sit in the same
          // subdirectory.
          exportDataCount = 0;
          exportCsvCount = 0;
          boolean isDirBackslash = backslashFile.isDirectory();
          boolean isDirSlash = slashFile.isDirectory();
          if (isDirBackslash) {
            String[] entries2 = backslashFile.list();
            for (int j = 0; j < entries2.length; j++) {
              File secondFile = new File(backslashFile + "\\" + entries2[j]);

              // 子目录中不允许再有目录
              if (secondFile.isDirectory()) {
                // A directory two levels down ends the check at once with false. flag is always
                // false at this point, because the loop breaks as soon as it turns true.
                return flag;
              } else if (secondFile.isFile()) {
                if (entries2[j].equals("export.data") && secondFile.length() > 0) {
                  exportDataCount++;
                }
                if (entries2[j].equals("export.csv") && secondFile.length() > 0) {
                  exportCsvCount++;
                }
                // countDir grows once both files have been seen, and again for each later file in
                // that listing; only countDir > 0 matters.
                if (exportDataCount > 0 && exportCsvCount > 0) {
                  countDir++;
                }
              }
            }
          }
          if (isDirSlash) {
            String[] entries2 = slashFile.list();
            for (int j = 0; j < entries2.length; j++) {
              File secondFile = new File(slashFile + "/" + entries2[j]);

              if (secondFile.isDirectory()) {
                return flag;
              } else if (secondFile.isFile()) {
                if (entries2[j].equals("export.data") && secondFile.length() > 0) {
                  exportDataCount++;
                }
                if (entries2[j].equals("export.csv") && secondFile.length() > 0) {
                  exportCsvCount++;
                }
                if (exportDataCount > 0 && exportCsvCount > 0) {
                  countDir++;
                }
              }
            }
          }
        }
        // The test runs after each entry, so the order from file.list decides whether a later
        // subdirectory with a nested directory is reached before the match.
        if (countFile > 0 && countDir > 0) {
          flag = true;
          break;
        }
      }
    }
    return flag;
  }

  @Override
  public BaseInterfaceMapper<FileImport> getMapper() {
    return this.fileImportMapper;
  }

}
