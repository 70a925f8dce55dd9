/*
 * Manages file-export tasks: it checks task names for clashes, starts an export on a background
 * thread, and deletes tasks together with their log rows. exportData marks the FileExport row "1"
 * and saves a FileExportLog row with status "1" before handing both entities to ExportDataThread.
 * That thread copies from the storage directory to the export path through CloudFileSystemUtil.
 * Only the thread clears the "1" status, writing the final export status and log counts in its
 * finally block. While "1" is set, exportData refuses to start the task and deleteByIds refuses to
 * delete it.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileExportLogMapper;
import com.weltedex.db.mapper.FileExportMapper;
import com.weltedex.db.mapper.FileSystemConfigMapper;
import com.weltedex.db.mapper.FileSystemStorageMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.dubbo.interprovider.db.IFileExportProvider;
import com.weltedex.entity.db.FileExport;
import com.weltedex.entity.db.FileExportLog;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.FileSystemStorage;
import com.tscloud.sdk.cloudfs.Result;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileExportProviderImpl extends BaseProviderImpl<FileExport> implements IFileExportProvider{

  @Autowired
@Qualifier("fileExportMapper")
  private FileExportMapper fileExportMapper;
  
  @Autowired
  private FileExportLogMapper fileExportLogMapper;

  @Autowired
  @Qualifier("fileSystemConfigMapper")
  private FileSystemConfigMapper fileSystemConfigMapper;

  @Autowired
  private FileSystemStorageMapper fileSystemStorageMapper;

  /**
   * Returns true when the name would clash with another task. With no id it asks validateName
   * directly. With an id, keeping that task's current name is never a clash: renaming "daily" to
   * "daily" returns false without a name lookup, while "daily" to "weekly" is checked by
   * validateName.
   */
  public boolean checkName(String id, String name) throws DubboProviderException {
    if (id == null || id.equalsIgnoreCase("")) {
      return validateName(name);
    } else {
      FileExport fileExport = fileExportMapper.findById(id);
      String currentName = fileExport.getName();
      if (currentName.equals(name)) {
        return false;
      } else {
        return validateName(name);
      }
    }
  }

  /**
   * Returns true if findByName, queried with a map holding only the key "name", returns at least
   * one row, so true means the name is taken.
   */
  private boolean validateName(String name) {
    Map<String, Object> map = new HashMap<>();
    map.put("name", name);
    List<FileExport> list = fileExportMapper.findByName(map);
    if (list.isEmpty() || list.size() <= 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns true only when the task was marked "1", its log row saved and the thread started. It
   * returns false when the task is already at "1" or a step inside the try fails. The storage
   * row's dir becomes the thread's source and the task's path its target, so data flows from
   * storage to the export path.
   */
  public boolean exportData(String id, String type, int threadNum) throws DubboProviderException {

    FileExport fileExport = fileExportMapper.findById(id);
    if (fileExport == null) {
      log.error("exportData导出：id值无效!");
      throw new DubboProviderException("无效的参数>id:" + id);
    }
    // 如果当前导出任务已经在执行中，则直接返回
    String status = fileExport.getStatus();
    if ("1".equals(status)) {
      return false;
    }
    // 获取对应的文件系统配置
    String dataSourceId = fileExport.getDataSourceId();
    // 获取配置存储位置
    String storageId = fileExport.getStorageId();

    // 根据dataSourceId获取FileSystemConfig
    FileSystemConfig fileSystemConfig = getFileSystemConfig(dataSourceId);

    // 根据storageId获取FileSystemStorage
    FileSystemStorage storage = fileSystemStorageMapper.findById(storageId);

    String path = fileExport.getPath();
    String storagePath = storage.getDir();
    try {
      FileExportLog fileExportLog = new FileExportLog();
      // 更新任务状态为导出中
      fileExport.setStatus("1");

      // Persisting "1" before the thread starts is what makes a second call return false at the
      // status check while this export runs.
      fileExportMapper.update(fileExport);

      String logId = IDGenerator.getID();
      fileExportLog.setId(logId);
      fileExportLog.setExportId(id);
      fileExportLog.setStatus("1");
      fileExportLog.setType(type);
      fileExportLog.setStartDate(new Date());
      fileExportLog.setCreateDate(new Date());
      // The log row is saved now so the thread can later update the same id with its end date,
      // counts and final status.
      fileExportLogMapper.save(fileExportLog);
      // 启动线程执行任务
      ExportDataThread dataThread =
          new ExportDataThread(storagePath, path, type, threadNum, fileSystemConfig, fileExport,
              fileExportLog);
      // The call returns as soon as the thread starts; the outcome is only visible later through
      // the status fields the thread writes.
      new Thread(dataThread).start();
      return true;
    } catch (Exception e) {
      log.error("导出【" + fileExport.getName() + "】数据失败!", e);
      // Puts the task back to "0" so it can be started again; a log row that was already saved
      // keeps its status "1".
      fileExport.setStatus("0");
      fileExportMapper.update(fileExport);
      return false;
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
   * Runs one export off the caller's thread and updates the fileExport and fileExportLog entities
   * it was given until its finally block persists them.
   */
  private class ExportDataThread implements Runnable {

    private int threadNum;
    private FileSystemConfig fileSystemConfig;
    private String sourceDir;
    private String targetDir;
    private FileExport fileExport;
    private FileExportLog fileExportLog;
    private String type;

    public ExportDataThread(String sourceDir, String targetDir, String type, int threadNum,
        FileSystemConfig fileSystemConfig, FileExport fileExport, FileExportLog fileExportLog) {
      this.threadNum = threadNum;
      this.fileSystemConfig = fileSystemConfig;
      this.sourceDir = sourceDir;
      this.targetDir = targetDir;
      this.type = type;
      this.fileExport = fileExport;
      this.fileExportLog = fileExportLog;
    }

    @Override
    public void run() {
      try {
        Result result = null;

        // For a type other than "0", the export's newest finished log row decides. If its status is
        // "-1", its target path becomes targetDir and the copy runs again there. Otherwise an empty
        // result is built with zero counts and that row's path.
        if (!type.equals("0")) {
          FileExportLog lastLog = fileExportLogMapper.findNewRow(fileExport.getId());
          if (lastLog.getStatus().equals("-1")) {
            targetDir = lastLog.getTargetPath();
          } else {
            result = new Result();
            result.setTotal(0L);
            result.setError(0L);
            result.setTargetPath(lastLog.getTargetPath());
            result.setStart(new Date());
            result.setEnd(new Date());
          }
        }

        // The copy runs only for type "0" or for a retry after a "-1" log; threadNum is passed
        // through to exportFiles unchanged.
        if (result == null) {
          result = CloudFileSystemUtil.exportFiles(CloudFileSystemUtil.getDefaultClient(fileSystemConfig),
              sourceDir, targetDir, threadNum);
        }

        Date endDate = result.getEnd();
        result.getStart();
        Long totalNum = result.getTotal();
        Long errorNum = result.getError();
        String path = result.getTargetPath();

        // A task with any failed file ends at "-1"; otherwise it returns to "0", which also lifts
        // the block on restarting and deleting it.
        if (errorNum.intValue() > 0) {
          fileExport.setStatus("-1");
        } else {
          fileExport.setStatus("0");
        }
        String logStatus = "";
        // All files failed gives "-2", none failed gives "2", and some failed gives "-1". For
        // example, total 10 with error 0 gives "2", 10 with 3 gives "-1" and 5 with 5 gives "-2".
        // The zero-count result built for a non-"0" type compares 0 with 0 and so also gives "-2".
        if (Objects.equals(totalNum, errorNum)) {
          logStatus = "-2";
        } else if (errorNum == null || errorNum == 0) {
          logStatus = "2";
        } else {
          logStatus = "-1";
        }
        fileExportLog.setEndDate(endDate);
        fileExportLog.setErrNum(errorNum + "");
        fileExportLog.setTotalNum(totalNum + "");
        fileExportLog.setUpdateDate(new Date());
        fileExportLog.setTargetPath(path);
        fileExportLog.setStatus(logStatus);
        if (log.isDebugEnabled()) {
          log.debug(
              "ExportDataThread 从[" + sourceDir + "]导出到[" + targetDir + "]成功!");
        }
      } catch (Exception e) {
        log.error("ExportDataThread 从[" + sourceDir + "]导出到["
            + targetDir + "]失败!", e);
        // Any failure, including in the lookup of the newest log row, records a "-2" log with zero
        // counts and an empty target path, and puts the task back to "0" rather than "-1".
        fileExportLog.setEndDate(new Date());
        fileExportLog.setErrNum("0");
        fileExportLog.setTotalNum("0");
        fileExportLog.setUpdateDate(new Date());
        fileExportLog.setTargetPath("");
        fileExportLog.setStatus("-2");
        fileExport.setStatus("0");
      } finally {
        // Runs on every path, so the task is not left at "1" once the thread ends; the log row is
        // written before the task row.
        fileExportLogMapper.update(fileExportLog);
        fileExportMapper.update(fileExport);
      }
    }
  }

  @Override
  public boolean deleteByIds(String ids) throws DubboProviderException {
    // Ids are split on commas without trimming, so "a, b" looks up " b"; ids with no matching row
    // are simply skipped.
    String[] idArray = ids.split(",");
    List<FileExport> list = fileExportMapper.findByIds(idArray);
    // 判断status=1的不允许删除
    for (FileExport fsde : list) {
      // A single running task blocks the whole batch: false is returned before anything is
      // deleted.
      if ("1".equals(fsde.getStatus())) {
        return false;
      }
    }

    // 先删除日志表，再删除文件配置表
    for (FileExport fsde : list) {
      fileExportLogMapper.deleteByExportId(fsde.getId());
      fileExportMapper.deleteById(fsde.getId());
    }

    return true;
  }

  @Override
  public BaseInterfaceMapper<FileExport> getMapper() {
    return this.fileExportMapper;
  }

}
