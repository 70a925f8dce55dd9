/*
 * Exercises file systems end to end. It covers a cloud file system config and storage built by
 * storage(), and file import from and export to local temp folders made by folder(). It also
 * covers file backup by a scheduled task, file sources of several type codes with catalogs, and
 * upload and download. Each test suffixes the names it creates with a short run() id, so names
 * differ between runs. Asynchronous imports, exports and backups are polled with waitFor, which
 * the other job tests also use, and status "1" is treated as still running. Listings are compared
 * through names(), which makes them independent of order.
 */
package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IFileBackupLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileBackupProvider;
import com.weltedex.dubbo.interprovider.db.IFileBackupTaskProvider;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.dubbo.interprovider.db.IFileExportLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileExportProvider;
import com.weltedex.dubbo.interprovider.db.IFileImportLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileImportProvider;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.dubbo.interprovider.db.IFileSystemConfigProvider;
import com.weltedex.dubbo.interprovider.db.IFileSystemStorageProvider;
import com.weltedex.dubbo.interprovider.db.IFileUploadProvider;
import com.weltedex.dubbo.interprovider.db.IServerProvider;
import com.weltedex.entity.db.FileBackup;
import com.weltedex.entity.db.FileBackupLog;
import com.weltedex.entity.db.FileBackupTask;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileExport;
import com.weltedex.entity.db.FileExportLog;
import com.weltedex.entity.db.FileImport;
import com.weltedex.entity.db.FileImportLog;
import com.weltedex.entity.db.FileSource;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.FileSystemStorage;
import com.weltedex.entity.db.Server;
import com.weltedex.workflow.adapterprovider.IFileFactoryAdapterProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J17: file system configs and storage (list, read, delete in the cloud file system), file import
 * and export between a local folder and a storage, file backup by a scheduled task, file sources
 * of each kind with their catalogs, and file upload, through the providers of the Spring context
 * the server loads and the hosts of scripts/hosts.sh.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class FileSystemsJobTest {

    @Autowired
    private IServerProvider servers;
    @Autowired
    private IFileSystemConfigProvider configs;
    @Autowired
    private IFileSystemStorageProvider storages;
    @Autowired
    private IFileImportProvider imports;
    @Autowired
    private IFileImportLogProvider importLogs;
    @Autowired
    private IFileExportProvider exports;
    @Autowired
    private IFileExportLogProvider exportLogs;
    @Autowired
    private IFileBackupProvider backups;
    @Autowired
    private IFileBackupTaskProvider backupTasks;
    @Autowired
    private IFileBackupLogProvider backupLogs;
    @Autowired
    private IFileSourceProvider sources;
    @Autowired
    private IFileCatalogProvider catalogs;
    @Autowired
    private IFileUploadProvider uploads;
    /**
     * The qualifier selects the bean named fileFactoryAdapterProvider. It connects to a FileSource
     * and lists it directly, without the catalog provider.
     */
    @Autowired
    @Qualifier("fileFactoryAdapterProvider")
    private IFileFactoryAdapterProvider<FileSource> adapters;

    /**
     * The first 8 characters of a generated id, used as a suffix for the names of folders,
     * servers, configs, storages and sources.
     */
    static String run() {
        return IDGenerator.getID().substring(0, 8);
    }

    /**
     * The condition is checked before each sleep, so one that is already true returns at once. 300
     * tries 100 ms apart give about 30 seconds before the AssertionError. An exception from the
     * condition ends the wait immediately.
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (done.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * A name may include a subfolder: "sub/b.txt" creates dir/sub first. Every file holds "content
     * of " plus its name, which the tests compare after an export or a read.
     */
    static File folder(String run, String... files) throws Exception {
        File dir = Files.createTempDirectory("j17-" + run).toFile();
        for (String f : files) {
            File file = new File(dir, f);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("content of " + f).getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /**
     * Drops one trailing '/', which folder entries may carry, and sorts the names, so "sub/" and
     * "sub" compare equal and listing order does not matter.
     */
    static List<String> names(List<FileInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileInfo f : files) {
            names.add(f.getFileName().replaceAll("/$", ""));
        }
        Collections.sort(names);
        return names;
    }

    /** A cloud file system config on a storage server of this machine, and a storage folder in it. */
    FileSystemStorage storage(String run) throws Exception {
        // Each save returns an id that is set on the object and used as the link in the next one:
        // server, then config on port 9000, then storage in folder "/j17-" + run.
        Server server = new Server();
        server.setName("fs-server" + run);
        server.setIp("127.0.0.1");
        server.setId(servers.save(server));
        FileSystemConfig config = new FileSystemConfig();
        config.setName("fs" + run);
        config.setIp("127.0.0.1");
        config.setStorageServerId(server.getId());
        config.setStoragePort(9000);
        config.setId(configs.save(config));
        FileSystemStorage storage = new FileSystemStorage();
        storage.setName("storage" + run);
        storage.setDir("/j17-" + run);
        storage.setFileSystemConfigId(config.getId());
        storage.setId(storages.save(storage));
        return storage;
    }

    @Test
    public void cloudFileSystemImportListReadDeleteExport() throws Exception {
        String run = run();
        FileSystemStorage storage = storage(run);
        String configId = storage.getFileSystemConfigId();
        assertTrue(configs.checkName(null, "fs" + run));
        assertTrue(configs.checkConn(configId));

        // import a local folder into the storage folder
        File in = folder(run, "a.txt", "sub/b.txt", "sub/c.txt");
        FileImport fileImport = new FileImport();
        fileImport.setName("import" + run);
        fileImport.setDataSourceId(configId);
        fileImport.setStorageId(storage.getId());
        fileImport.setPath(in.getPath());
        fileImport.setStatus("0");
        String importId = imports.save(fileImport);
        // The wait ends once the import's status leaves "1". The import itself is then back at
        // "0", while its log holds the outcome "2" and the file count: 3 for the three files made
        // above.
        imports.importData(importId, "0", 2);
        waitFor("the import", () -> !"1".equals(imports.findById(importId).getStatus()));
        assertEquals("0", imports.findById(importId).getStatus());
        FileImportLog importLog = importLogs.findByMap(Collections.singletonMap("importId", importId)).get(0);
        assertEquals("2", importLog.getStatus());
        assertEquals("3", importLog.getTotalNum());

        // list and page in the storage, read through a cloud file source on the same host
        String dir = storage.getDir();
        // findFileInfoList returns only the top level (a.txt and the sub folder), and findDirList
        // only the folder. The paged list counts all 3 files, including both files in sub.
        assertEquals(List.of("a.txt", "sub"), names(storages.findFileInfoList(storage.getId(), dir)));
        assertEquals(List.of("sub"), names(storages.findDirList(storage.getId(), dir)));
        Page page = storages.findFileListByPage(storage.getId(), dir, new Page());
        assertEquals(3, page.getTotal());
        Page second = new Page();
        second.setPageNum(2);
        second.setPageSize(1);
        // With page size 1 and the ".txt" filter, page 2 holds exactly one file.
        assertEquals(1, storages.findFileListByPage(storage.getId(), dir, ".txt", second).getRows().size());
        // A cloud file source on the same host and port reads the file the import stored. Its
        // catalog search for "a." finds only a.txt.
        FileSource cloud = new FileSource();
        cloud.setSourceName("cloud" + run);
        cloud.setSourceType("00000100");
        cloud.setIp("127.0.0.1");
        cloud.setPort("9000");
        String cloudId = sources.save(cloud);
        assertEquals("content of a.txt",
                new String(sources.findFileById(dir + "/a.txt", cloudId), StandardCharsets.UTF_8));
        assertEquals(1, catalogs.findFileByPage(cloudId, dir, "a.", new Page()).getTotal());

        // export the storage folder to a local folder
        File out = new File(in.getParentFile(), "j17-out-" + run);
        FileExport fileExport = new FileExport();
        fileExport.setName("export" + run);
        fileExport.setDataSourceId(configId);
        fileExport.setStorageId(storage.getId());
        fileExport.setPath(out.getPath());
        fileExport.setStatus("0");
        String exportId = exports.save(fileExport);
        // exportData returns true once the export is started. After the wait its log status is
        // "2", and the nested file arrives under the same relative path in the local folder.
        assertTrue(exports.exportData(exportId, "0", 2));
        waitFor("the export", () -> !"1".equals(exports.findById(exportId).getStatus()));
        FileExportLog exportLog = exportLogs.findByMap(Collections.singletonMap("exportId", exportId)).get(0);
        assertEquals("2", exportLog.getStatus());
        assertEquals("content of sub/b.txt",
                new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath()), StandardCharsets.UTF_8));

        // delete a file, then the folder
        assertTrue(storages.delFileByPath(storage.getId(), dir + "/sub/b.txt"));
        // After one of the three files is deleted, the paged total drops to 2. Deleting the folder
        // then removes it from the root listing.
        assertEquals(2, storages.findFileListByPage(storage.getId(), dir, new Page()).getTotal());
        assertTrue(storages.delFileByDir(storage.getId(), dir));
        assertFalse(names(storages.findFileInfoList(storage.getId(), "/")).contains("j17-" + run));
    }

    /**
     * Saves an export of the storage into the given local folder with status "0" and returns its
     * id; exportRun starts it.
     */
    private String export(String run, FileSystemStorage storage, File out) throws Exception {
        FileExport fileExport = new FileExport();
        fileExport.setName("export" + run);
        fileExport.setDataSourceId(storage.getFileSystemConfigId());
        fileExport.setStorageId(storage.getId());
        fileExport.setPath(out.getPath());
        fileExport.setStatus("0");
        return exports.save(fileExport);
    }

    /**
     * Starts the export with the given type, waits until its status leaves "1", and returns the
     * first log matching both the export id and the type. This keeps the first run and the resumed
     * run of one export apart.
     */
    private FileExportLog exportRun(String exportId, String type) throws Exception {
        assertTrue(exports.exportData(exportId, type, 1));
        waitFor("the export", () -> !"1".equals(exports.findById(exportId).getStatus()));
        Map<String, Object> byRun = new HashMap<>();
        byRun.put("exportId", exportId);
        byRun.put("type", type);
        return exportLogs.findByMap(byRun).get(0);
    }

    @Test
    public void partlyFailedExportResumesIntoItsFolder() throws Exception {
        String run = run();
        FileSystemStorage storage = storage(run);
        File in = folder(run, "a.txt", "sub/b.txt");
        FileImport fileImport = new FileImport();
        fileImport.setName("import" + run);
        fileImport.setDataSourceId(storage.getFileSystemConfigId());
        fileImport.setStorageId(storage.getId());
        fileImport.setPath(in.getPath());
        String importId = imports.save(fileImport);
        imports.importData(importId, "0", 1);
        waitFor("the import", () -> !"1".equals(imports.findById(importId).getStatus()));

        // a folder in the way of a.txt: one of two files fails
        File out = new File(in.getParentFile(), "j17-resume-" + run);
        // a.txt/in-the-way creates a folder named a.txt in the target. The file a.txt then cannot
        // be written there while sub/b.txt can, giving 1 error and status "-1" on both the log and
        // the export.
        new File(out, "a.txt/in-the-way").mkdirs();
        String exportId = export(run, storage, out);
        FileExportLog first = exportRun(exportId, "0");
        assertEquals("-1", first.getStatus());
        assertEquals("1", first.getErrNum());
        assertEquals("-1", exports.findById(exportId).getStatus());

        // another export's later run does not become this one's resume point
        String otherId = export(run + "o", storage, new File(in.getParentFile(), "j17-other-" + run));
        assertEquals("2", exportRun(otherId, "0").getStatus());

        // The inner folder must go before a.txt, since File.delete removes only empty folders. The
        // results of these deletes are not checked.
        new File(out, "a.txt/in-the-way").delete();
        new File(out, "a.txt").delete();
        // The run with type "1" must succeed, write into this export's first target folder, and
        // leave a.txt as a file.
        FileExportLog resumed = exportRun(exportId, "1");
        assertEquals("2", resumed.getStatus());
        assertEquals(out.getPath(), resumed.getTargetPath());
        assertTrue(new File(out, "a.txt").isFile());
    }

    @Test
    public void importOfAMissingFolderIsLoggedAsFailed() throws Exception {
        String run = run();
        FileSystemStorage storage = storage(run);
        FileImport fileImport = new FileImport();
        fileImport.setName("import" + run);
        fileImport.setDataSourceId(storage.getFileSystemConfigId());
        fileImport.setStorageId(storage.getId());
        // No folder exists at this path. The wait still ends, the import returns to "0", and its
        // log records "-2".
        fileImport.setPath("/nonexistent/j17-" + run);
        String importId = imports.save(fileImport);
        imports.importData(importId, "0", 1);
        waitFor("the import", () -> !"1".equals(imports.findById(importId).getStatus()));
        assertEquals("0", imports.findById(importId).getStatus());
        assertEquals("-2", importLogs.findByMap(Collections.singletonMap("importId", importId)).get(0).getStatus());
    }

    @Test
    public void importFolderNeedsDataAndCsvInTheSameSubfolder() throws Exception {
        // export.data and export.csv lie in different subfolders, a and b, so checkdirLast answers
        // false.
        File dir = folder(run(), "root.path", "a/export.data", "b/export.csv");
        assertFalse(imports.checkdirLast(dir.getPath()));
    }

    @Test
    public void fileBackupTaskCopiesTheFolderAndLogsTheRun() throws Exception {
        String run = run();
        FileSystemStorage storage = storage(run);
        File local = folder(run, "report.csv");
        FileBackup backup = new FileBackup();
        backup.setName("backup" + run);
        backup.setPath(local.getPath());
        backup.setSourceId(storage.getFileSystemConfigId());
        backup.setStorageId(storage.getId());
        String backupId = backups.save(backup);
        FileBackupTask task = new FileBackupTask();
        task.setName("backup-task" + run);
        task.setBackupId(backupId);
        // The task fires every second. Saving it marks the backup as in use ("1").
        task.setCron("0/1 * * * * ?");
        task.setStatus("0");
        String taskId = backupTasks.save(task);
        assertEquals("1", backups.findById(backupId).getIsUse());

        assertEquals("true", backupTasks.startTask(taskId));
        try {
            // The first log for this backup ends the wait. stopTask is in finally, so the schedule
            // stops even if no run comes within about 30 seconds.
            waitFor("a backup run", () -> !backupLogs.findByMap(Collections.singletonMap("backupId", backupId))
                    .isEmpty());
        } finally {
            assertEquals("true", backupTasks.stopTask(taskId));
        }
        FileBackupLog log = backupLogs.findByMap(Collections.singletonMap("backupId", backupId)).get(0);
        // The run is logged with status "2", 1 file and the backup's name. The storage folder now
        // holds report.csv, and the stopped task is back at status "0".
        assertEquals("2", log.getStatus());
        assertEquals("1", log.getTotalNum());
        assertEquals("backup" + run, log.getName());
        assertEquals(List.of("report.csv"), names(storages.findFileInfoList(storage.getId(), storage.getDir())));
        assertEquals("0", backupTasks.findById(taskId).getStatus());

        // deleteAll clears the backup logs; this backup's now empty log list confirms it.
        assertTrue(backupLogs.deleteAll());
        assertTrue(backupLogs.findByMap(Collections.singletonMap("backupId", backupId)).isEmpty());
    }

    /** A source of the hosts' user on 127.0.0.1, saved and read back. */
    private FileSource source(String type, String port, String dir) throws Exception {
        // The source is read back with findById, so the tests check the stored form, such as the
        // password, not the object they built.
        FileSource source = new FileSource();
        source.setSourceName(type + "-" + run());
        source.setSourceType(type);
        source.setIp("127.0.0.1");
        source.setPort(port);
        source.setUsername("weltedex");
        source.setPassword("weltedex");
        source.setFileDir(dir);
        return sources.findById(sources.save(source));
    }

    /**
     * The catalog is not saved here; callers pass it to createDirs and saveBatchPaths.
     */
    private FileCatalog catalog(FileSource source, String path) {
        FileCatalog catalog = new FileCatalog();
        catalog.setFileSourceId(source.getId());
        catalog.setPath(path);
        return catalog;
    }

    /** Saves the source, makes a folder through its catalog and lists the folder above it. */
    private void fileSourceWithCatalog(String type, String port, String dir) throws Exception {
        String run = run();
        FileSource stored = source(type, port, dir);
        String id = stored.getId();
        assertEquals(type, "weltedex", stored.getPassword());
        assertTrue(type, adapters.checkConn(stored));

        // A '/' is added only when dir lacks one: "/" gives "/j17-" + run, and "/home/weltedex"
        // gives "/home/weltedex/j17-" + run. Each call uses a fresh source, so exactly one catalog
        // entry is expected.
        FileCatalog catalog = catalog(stored, (dir.endsWith("/") ? dir : dir + "/") + "j17-" + run);
        assertTrue(type, catalogs.createDirs(catalog));
        assertEquals(type, "success", catalogs.saveBatchPaths(catalog));
        assertEquals(type, 1, catalogs.findByFileSourceId(id).size());

        // The source's own folder is listed and must now show the new folder. The type string
        // starts each assertion message, so a failure names the type code.
        List<FileInfo> files = adapters.listFile(stored);
        assertTrue(type + " lists " + names(files), names(files).contains("j17-" + run));
    }

    @Test
    public void fileSourcesOfEachKindWithTheirCatalogs() throws Exception {
        fileSourceWithCatalog("00000105", null, folder(run()).getPath());
        fileSourceWithCatalog("00000102", "2121", "/");
        fileSourceWithCatalog("00000104", "2222", "/home/weltedex");
        fileSourceWithCatalog("00000103", null, "share");
        fileSourceWithCatalog("00000101", "9000", "/");
    }

    /** Each FTP and SMB call is served for the source (and folder) it names, not the one a call before named. */
    @Test
    public void eachFtpAndSmbCallIsServedForItsOwnSource() throws Exception {
        // Both sources share host and port and differ only in folder. Paths for sub resolve under
        // top/a, while paths for root resolve under "/".
        String top = "/j17-" + run();
        FileSource root = source("00000102", "2121", "/");
        FileSource sub = source("00000102", "2121", top + "/a");
        // top/a/b is made through sub, then top/c through root, next to top/a, which already
        // exists.
        assertTrue(catalogs.createDirs(catalog(sub, top + "/a/b")));
        assertTrue("a folder beside an existing one", catalogs.createDirs(catalog(root, top + "/c")));
        assertTrue(adapters.exists(sub));
        // sub's listing must show only b, from top/a. root's listing of "/" shows top without its
        // leading slash.
        assertEquals(List.of("b"), names(adapters.listFile(sub)));
        assertTrue(names(adapters.listFile(root)).contains(top.substring(1)));

        // A source naming a share that does not exist fails its connection check. Changing root's
        // password only on the local object makes the next check fail. A later check with the real
        // share must still pass.
        assertFalse(adapters.checkConn(source("00000103", null, "noshare" + run())));
        root.setPassword("wrong");
        assertFalse("FTP, wrong password", adapters.checkConn(root));
        assertTrue(adapters.checkConn(source("00000103", null, "share")));
    }

    @Test
    public void uploadedFileIsReadBackByItsName() throws Exception {
        // upload returns the stored name, and downloading that name gives back the same bytes. A
        // name with a leading "../" gets null instead of a stream.
        String name = uploads.upload(new ByteArrayInputStream("uploaded".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = uploads.download(name)) {
            assertEquals("uploaded", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertNull(uploads.download("../" + name));
    }
}
