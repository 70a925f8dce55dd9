/*
 * Walks one run through the gathering setup: a two-level department tree and its catalog, a
 * registered database with one table, a file source with a folder, an uploaded template, and items
 * over each source, ending with deletes that must cascade. Every name, source type and path
 * carries an eight-character run tag, so lookups by name, type or path reach only this run's rows.
 * Before a batch is created, the table item is linked to a workflow and an exception store, and
 * the test polls the batch's execution log until its status is no longer "1" or thirty seconds
 * pass. Smaller tests cover an item with no target, a template added by an update, and paging over
 * a PostgreSQL table that is created and dropped around the test.
 */
package com.weltedex.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.dubbo.interprovider.platform.IDeptProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgCatalogProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgFileDirProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemTargetProvider;
import com.weltedex.dubbo.interprovider.resource.IRsErrorDataProvider;
import com.weltedex.dubbo.interprovider.resource.IRsExecutionLogProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.resource.ItemDataSource;
import com.weltedex.entity.resource.ItemTableNameOrDir;
import com.weltedex.entity.resource.RsDgCatalog;
import com.weltedex.entity.resource.RsDgColumMapping;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.entity.resource.RsExecutionLog;
import com.weltedex.init.InitReve;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J9: gathering catalogs over the departments, items over a MariaDB table and over a file folder, their targets,
 * column mappings and template files, and an execution log run to its end by the batch processor.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class GatheringJobTest {

    /** The log index with its mappings, as the start chain makes it, before a test writes or reads a log. */
    @BeforeClass
    public static void logIndex() {
        // This method is static because @BeforeClass runs once before any Spring-injected instance
        // exists, so it builds its own InitReve instead of taking a bean.
        new InitReve().initES();
    }

    @Autowired
    private IDeptProvider depts;
    @Autowired
    private IRsDgCatalogProvider catalogs;
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataVersionProvider versions;
    @Autowired
    private IFileSourceProvider fileSources;
    @Autowired
    private IFileCatalogProvider fileCatalogs;
    @Autowired
    private IRsDgItemProvider items;
    @Autowired
    private IRsDgItemTargetProvider targets;
    @Autowired
    private IRsDgFileDirProvider fileDirs;
    @Autowired
    private IRsErrorDataProvider errorData;
    @Autowired
    private IRsExecutionLogProvider executionLogs;
    /**
     * The mapper bean is chosen by name, and workflows are saved directly through it.
     */
    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper workflows;

    private static RsDgColumMapping mapping() {
        // An empty mapping; the tests only count mappings, so no field needs a value.
        return new RsDgColumMapping();
    }

    @Test
    public void gatherTableAndFolderItems() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);

        Dept parent = new Dept();
        parent.setName("dept" + run);
        // The parent gets parent id "0" and the child points at the parent's id, which gives a
        // two-level tree.
        parent.setParentId("0");
        String parentId = depts.save(parent);
        Dept child = new Dept();
        child.setName("sub" + run);
        child.setParentId(parentId);
        String childId = depts.save(child);
        RsDgCatalog catalog = new RsDgCatalog();
        catalog.setOrgId(parentId);
        // The catalog is stored under the id of its department, so save returns parentId.
        assertEquals(parentId, catalogs.save(catalog));
        // The catalog's orgName is read back from the department's name.
        assertEquals("dept" + run, catalogs.findById(parentId).getOrgName());
        boolean childLeaf = false;
        // The parent has a child, so it must never be a leaf, while the child must appear at least
        // once. The |= keeps childLeaf true once any leaf matches.
        for (RsDgCatalog leaf : catalogs.findLeafNode()) {
            assertFalse(parentId.equals(leaf.getId()));
            childLeaf |= childId.equals(leaf.getId());
        }
        assertTrue(childLeaf);

        // The database and its filled table come from DataServiceJobTest's helpers. The new source
        // must then be listed under "db" with the type code as given.
        String dbId = DataServiceJobTest.registerDatabase(databases, run);
        assertTrue(containsSource(items.getDsList("db", "00000000"), dbId));
        DatabaseMetaData table = new DatabaseMetaData();
        table.setName("table" + run);
        table.setTableName(DataServiceJobTest.fillTable(run));
        table.setStorageManagerId(dbId);
        String tableId = metaData.save(table);
        // The database was registered in this run, so its one table is the one saved just above.
        List<ItemTableNameOrDir> tables = items.getTablesOrDirs("db", dbId);
        assertEquals(1, tables.size());
        assertEquals(tableId, tables.get(0).getId());

        FileSource folder = new FileSource();
        folder.setSourceName("folder" + run);
        // Tagging the source type with the run means listing "file" sources of type "ft" + run
        // reaches this folder.
        folder.setSourceType("ft" + run);
        folder.setFileDir("/tmp");
        String folderId = fileSources.save(folder);
        FileCatalog dir = new FileCatalog();
        dir.setFileSourceId(folderId);
        dir.setPath("/tmp/in" + run);
        fileCatalogs.save(dir);
        assertTrue(containsSource(items.getDsList("file", "ft" + run), folderId));
        // The folder's path comes back through getDir on the first entry.
        assertEquals("/tmp/in" + run, items.getTablesOrDirs("file", folderId).get(0).getDir());

        String upload = fileDirs.uploadTemplate("template" + run + ".csv",
                new ByteArrayInputStream("a,b\n".getBytes(StandardCharsets.UTF_8)));
        // Upload answers with a JSON object, and only its "templatePath" is kept and stored on the
        // item.
        String templatePath = JSON.parseObject(upload).getString("templatePath");

        RsDgItem fileItem = new RsDgItem();
        fileItem.setName("files" + run);
        fileItem.setItemType("2");
        fileItem.setDatasourceId(folderId);
        fileItem.setHasTemplate("1");
        fileItem.setTempAlias("template");
        fileItem.setTemplatePath(templatePath);
        String fileItemId = items.save(fileItem);
        // The template's original file name comes back by item id, and the download returns the
        // same bytes that were uploaded.
        assertEquals("template" + run + ".csv", fileDirs.getTemplateFileName(fileItemId));
        InputStream template = fileDirs.downloadTemplate(fileItemId);
        assertEquals("a,b\n", IOUtils.toString(template, StandardCharsets.UTF_8));
        template.close();

        RsDgItem item = new RsDgItem();
        item.setName("table" + run);
        item.setItemType("1");
        item.setDatasourceId(dbId);
        item.setSourceId(tableId);
        item.setTableName("rs_data_" + run);
        item.setHasExcepData("0");
        RsDgItemTarget target = new RsDgItemTarget();
        target.setTableName("rs_target_" + run);
        target.setDatasourceId(dbId);
        item.setItemTarget(target);
        // Saving the item also saves its nested target under the item's own id, which is why
        // targets.findById takes itemId.
        String itemId = items.save(item);
        assertEquals("rs_target_" + run, targets.findById(itemId).getTableName());
        RsDgItem sameName = new RsDgItem();
        sameName.setName("table" + run);
        // checkName is true for an item without an id whose name another item already has, and
        // false once the id is that item's own.
        assertTrue(items.checkName(sameName));
        sameName.setId(itemId);
        assertFalse(items.checkName(sameName));

        item.setColumnMappings(Arrays.asList(mapping(), mapping()));
        items.saveMappingColumns(item);
        item.setColumnMappings(Arrays.asList(mapping(), mapping(), mapping()));
        items.saveMappingColumns(item);
        // Two mappings were saved and then three, and three remain, so a second save replaces the
        // list instead of adding to it, which would give five.
        assertEquals(3, items.getMappingColumns(itemId).size());

        DgWorkflowManager workflow = new DgWorkflowManager();
        workflow.setId(IDGenerator.getID());
        workflow.setWorkflowName("wf" + run);
        workflow.setWorkflowCode("wf_" + IDGenerator.getID());
        workflow.setItemId(itemId);
        workflows.save(workflow);
        // The item is reloaded so that the update carries every saved field plus the exception
        // store registered through ErrorDataJobTest's helper.
        RsDgItem stored = items.findById(itemId);
        stored.setExcepSourceId(ErrorDataJobTest.registerExceptionStore(databases, run));
        stored.setExcepTableName("errors");
        items.update(stored);

        DgWorkflowErrordataLog batch = new DgWorkflowErrordataLog();
        batch.setItemId(itemId);
        batch.setWorkflowCode(workflow.getWorkflowCode());
        batch.setWorkflowRunId("run" + IDGenerator.getID());
        // createBatch returns the id of an execution log, and that log is also found by the run id
        // used as the batch id.
        String logId = errorData.createBatch(batch);
        assertNotNull(executionLogs.findById(logId));
        RsExecutionLog log = executionLogs.findByBatchId(batch.getWorkflowRunId());
        // The log is polled every 300 ms while its status is "1", up to a 30000 ms deadline. When
        // the loop ends, the status must be "2" and an end date must be set.
        long until = System.currentTimeMillis() + 30000L;
        while ("1".equals(log.getStatus()) && System.currentTimeMillis() < until) {
            Thread.sleep(300L);
            log = executionLogs.findByBatchId(batch.getWorkflowRunId());
        }
        assertEquals("2", log.getStatus());
        assertNotNull(log.getEndDate());

        assertTrue(items.deleteById(fileItemId));
        // Deleting the file item removes its file directory record.
        assertNull(fileDirs.findById(fileItemId));
        assertTrue(items.deleteById(itemId));
        // Deleting the table item removes its target row.
        assertNull(targets.findById(itemId));
        assertTrue(catalogs.deleteById(parentId));
        // Deleting the parent catalog removes the child's catalog too.
        assertNull(catalogs.findById(childId));
    }

    /** An item saved without a target (S9) is stored and updated with no target row. */
    @Test
    public void itemWithoutTarget() throws Exception {
        RsDgItem item = new RsDgItem();
        item.setName("bare" + IDGenerator.getID());
        item.setHasExcepData("0");
        // No target is set, so save has no nested target to store.
        String id = items.save(item);
        item.setHasExcepData("1");
        // The update changes only the flag, and the stored item must show it.
        assertTrue(items.update(item));
        assertEquals("1", items.findById(id).getHasExcepData());
        assertNull(targets.findById(id));
    }

    /** An item saved without a template and given one by an update keeps that template. */
    @Test
    public void templateAddedByAnUpdateIsStored() throws Exception {
        RsDgItem item = new RsDgItem();
        item.setName("late" + IDGenerator.getID());
        item.setHasExcepData("0");
        String id = items.save(item);
        // The template is uploaded only after the item exists. Its path reaches the item through
        // the update alone.
        String upload = fileDirs.uploadTemplate("late.csv", new ByteArrayInputStream("a\n".getBytes(StandardCharsets.UTF_8)));
        item.setHasTemplate("1");
        item.setTempAlias("late");
        item.setTemplatePath(JSON.parseObject(upload).getString("templatePath"));
        assertTrue(items.update(item));
        assertEquals("late.csv", fileDirs.getTemplateFileName(id));
    }

    /** An item over a PostgreSQL table is read a page at a time. */
    @Test
    public void postgreSqlTableIsReadPageByPage() throws Exception {
        // The table name is lowercased because PostgreSQL folds unquoted identifiers to lowercase.
        // This keeps the name saved in the metadata equal to the one the database stores.
        String table = "j9_" + IDGenerator.getID().toLowerCase();
        // The inner finally runs while the statement is still open, and only then does
        // try-with-resources close the statement and the connection.
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/weltedex_pg", "weltedex", "weltedex");
             Statement st = conn.createStatement()) {
            // generate_series(1, 3) gives a table of three rows with ids 1, 2 and 3.
            st.execute("CREATE TABLE " + table + " AS SELECT generate_series(1, 3) AS id");
            DatabaseManager pg = new DatabaseManager();
            pg.setName(table);
            pg.setCode(table);
            // The type code is passed as it stands.
            pg.setType("00000005");
            pg.setIp("127.0.0.1");
            pg.setPort("5432");
            pg.setDataBaseName("weltedex_pg");
            pg.setUserName("weltedex");
            pg.setPassWord("weltedex");
            DatabaseMetaData md = new DatabaseMetaData();
            md.setName(table);
            md.setTableName(table);
            // The database is saved inline, and its id becomes the metadata's storage manager.
            md.setStorageManagerId(databases.save(pg));
            String mdId = metaData.save(md);
            try {
                // The import must succeed before any page is read.
                assertTrue(versions.saveAndImport(mdId));
                // With three rows and a page size of 2, page 1 holds 2 rows and page 2 holds the
                // remaining 1. So the fourth argument is the page size and the fifth is the page
                // number.
                assertEquals(2, JSON.parseObject(items.getDataByPage(mdId, null, null, 2, 1)).getJSONArray("rows").size());
                assertEquals(1, JSON.parseObject(items.getDataByPage(mdId, null, null, 2, 2)).getJSONArray("rows").size());
            } finally {
                metaData.deleteByIds(mdId);
                databases.deleteByIds(md.getStorageManagerId());
                st.execute("DROP TABLE " + table);
            }
        }
    }

    /**
     * A linear scan by id. Calling equals on the given id means a source without an id simply does
     * not match, and an empty list gives false.
     */
    private static boolean containsSource(List<ItemDataSource> sources, String id) {
        for (ItemDataSource source : sources) {
            if (id.equals(source.getId())) {
                return true;
            }
        }
        return false;
    }
}
