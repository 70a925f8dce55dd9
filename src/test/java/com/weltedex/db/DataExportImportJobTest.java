/*
 * Round-trips the city table of a per-test MariaDbTable through export and import. Some tests go
 * through the providers; others call DBImportUtil and DBImportExUtil on a plain JDBC connection.
 * Provider imports are saved with dataImport(), started with addimportData and polled with
 * FileSystemsJobTest.waitFor until their status leaves "1". After that, "2" is expected of a good
 * import and "-1" of a failed one. The tests expect the table to start with rows named Lyon, Gent
 * and Turku. One test registers a PostgreSQL table of its own and removes it again in finally.
 */
package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.dubbo.interprovider.db.IDataExportProvider;
import com.weltedex.dubbo.interprovider.db.IDataImportProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IFileUploadProvider;
import com.weltedex.entity.db.DataExport;
import com.weltedex.db.utils.DBImportExUtil;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseMetaData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J16: a table of a MariaDB database exported to a CSV file, its rows deleted, and the file
 * imported back into it, through the providers.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DataExportImportJobTest {

    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataVersionProvider versions;
    @Autowired
    private IDataExportProvider exports;
    @Autowired
    private IDataImportProvider imports;
    @Autowired
    private IFileUploadProvider uploads;

    /**
     * Created in setUp before each test, so changes a test makes to the table are not seen by the
     * next test.
     */
    private MariaDbTable table;

    @Before
    public void setUp() throws Exception {
        table = new MariaDbTable(managers, metaData, versions);
    }


    /**
     * Aims the import at the MariaDbTable's own metadata and manager. The four-argument form lets
     * a test aim it at another database.
     */
    private DataImport dataImport(File file, String fileType) throws Exception {
        return dataImport(file, fileType, table.metaDataId, table.managerId);
    }

    /**
     * Saves the import with status "0" and sets the returned id on the object; the tests then pass
     * that id to addimportData and findById.
     */
    private DataImport dataImport(File file, String fileType, String metaDataId, String managerId) throws Exception {
        DataImport dataImport = new DataImport();
        dataImport.setName("import-" + fileType + "-" + table.database);
        dataImport.setFilePath(file.getPath());
        dataImport.setFileType(fileType);
        dataImport.setMetadataId(metaDataId);
        dataImport.setStorageManager(managerId);
        dataImport.setStatus("0");
        dataImport.setId(imports.save(dataImport));
        return dataImport;
    }

    @Test
    public void tableExportedToAFileAndImportedBack() throws Exception {
        DataExport export = new DataExport();
        export.setName("export-" + table.database);
        export.setMetadataId(table.metaDataId);
        export.setMetaVersionId(table.versionId);
        export.setStorageManager(table.managerId);
        String exportId = exports.save(export);
        assertTrue(exports.checkName(export));

        File file = File.createTempFile("j16-", ".csv");
        // exportData returns the exported table as a stream. It is copied over the empty file that
        // createTempFile made, before the rows are deleted.
        try (InputStream in = uploads.exportData(exportId)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The table is emptied first, so the final names() check shows the three rows came back
        // from the file.
        table.sql("DELETE FROM " + table.database + ".city");

        DataImport dataImport = dataImport(file, "0");
        // The second argument is false here; true is passed only in the test named for cleaning
        // the table first.
        imports.addimportData(dataImport.getId(), false);
        FileSystemsJobTest.waitFor("the import",
                () -> !"1".equals(imports.findById(dataImport.getId()).getStatus()));
        assertEquals("2", imports.findById(dataImport.getId()).getStatus());
        assertEquals(Arrays.asList("Lyon", "Gent", "Turku"), table.names());

        assertTrue(exports.deleteByIds(exportId));
    }

    @Test
    public void bigintValueAboveTheIntRangeIsImported() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the file's row only fits once id
        // is widened to BIGINT.
        table.sql("ALTER TABLE " + table.database + ".city MODIFY id BIGINT");
        File file = File.createTempFile("j16-", ".csv");
        // Each row of the import file is a bracketed list of quoted strings, in the same form as
        // the header line.
        Files.write(file.toPath(), Arrays.asList("[\"id\",\"name\"]", "[\"3000000000\",\"Oslo\"]"));

        DataImport dataImport = dataImport(file, "0");
        imports.addimportData(dataImport.getId(), false);
        FileSystemsJobTest.waitFor("the import",
                () -> !"1".equals(imports.findById(dataImport.getId()).getStatus()));
        assertEquals("2", imports.findById(dataImport.getId()).getStatus());
        assertEquals(Arrays.asList("Lyon", "Gent", "Turku", "Oslo"), table.names());
    }

    @Test
    public void importOfAFileTypeOtherThanCsvFails() throws Exception {
        DataImport dataImport = dataImport(File.createTempFile("j16-", ".shp"), "1");
        imports.addimportData(dataImport.getId(), false);
        // The status is read right after addimportData with no wait, so file type "1" is expected
        // to end at "-1" before the call returns. The .shp temp file is empty.
        assertEquals("-1", imports.findById(dataImport.getId()).getStatus());
    }

    @Test
    public void aFailedImportThatCleansTheTableFirstKeepsItsRows() throws Exception {
        // The PostgreSQL table name takes the MariaDB database name from its fifth character on.
        String pgTable = "j16_" + table.database.substring(4);
        DatabaseRegistrationJobTest.execute(DatabaseRegistrationJobTest.PG_URL,
                "CREATE TABLE " + pgTable + " (id INT PRIMARY KEY, name VARCHAR(40))",
                "INSERT INTO " + pgTable + " VALUES (1, 'Garda')");
        // Registers the PostgreSQL database as a manager with the helper and type code the
        // registration test uses for it. A metadata for the new table is then saved, so the import
        // can be aimed there.
        String managerId = managers.save(DatabaseRegistrationJobTest.manager("00000005", "5432", "weltedex_pg", "weltedex"));
        DatabaseMetaData md = new DatabaseMetaData();
        md.setName(pgTable);
        md.setTableName(pgTable);
        md.setStorageManagerId(managerId);
        String mdId = metaData.save(md);
        try {
            File file = File.createTempFile("j16-", ".csv");
            // The line after the header is not a bracketed row, and the test expects this import
            // to end at "-1".
            Files.write(file.toPath(), Arrays.asList("[\"id\",\"name\"]", "not a row"));

            DataImport dataImport = dataImport(file, "0", mdId, managerId);
            imports.addimportData(dataImport.getId(), true);
            FileSystemsJobTest.waitFor("the import",
                    () -> !"1".equals(imports.findById(dataImport.getId()).getStatus()));
            assertEquals("-1", imports.findById(dataImport.getId()).getStatus());
            // One row, Garda, was inserted before the import. A count of 1 shows that the failed
            // import run with true left that row in place.
            try (Connection conn = DriverManager.getConnection(DatabaseRegistrationJobTest.PG_URL, "weltedex", "weltedex");
                 ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM " + pgTable)) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        } finally {
            // The metadata is removed first, then the manager, then the table, so the PostgreSQL
            // database is left as before even when an assertion fails.
            metaData.deleteByIds(mdId);
            managers.deleteByIds(managerId);
            DatabaseRegistrationJobTest.execute(DatabaseRegistrationJobTest.PG_URL, "DROP TABLE " + pgTable);
        }
    }

    @Test
    public void aRowThatFailsInsideATransactionFailsTheCsvImport() throws Exception {
        // Auto-commit is off, so the rows go through one transaction. The CSV here is plain
        // comma-separated. Its middle row, 1,Lyon, sits between two new ids, and the test expects
        // that row to make the whole call return false.
        try (Connection conn = DriverManager.getConnection(MariaDbTable.URL + table.database, "weltedex", "weltedex")) {
            conn.setAutoCommit(false);
            byte[] csv = "id,name\n4,Oslo\n1,Lyon\n5,Bern\n".getBytes(StandardCharsets.UTF_8);
            assertFalse(DBImportExUtil.importCsvData(conn, "city", new ByteArrayInputStream(csv)));
        }
    }

    @Test
    public void aTableExportedToALocalFileIsImportedBack() throws Exception {
        try (Connection conn = DriverManager.getConnection(MariaDbTable.URL + table.database, "weltedex", "weltedex")) {
            // exportCsvDataToLocal writes the table to a file in a fresh temp folder and returns
            // the file. The table is then emptied through table.sql, and the file is read back on
            // the same connection.
            File file = DBImportUtil.exportCsvDataToLocal(conn, "city", Files.createTempDirectory("j16-").toString());
            table.sql("DELETE FROM " + table.database + ".city");
            assertTrue(DBImportUtil.importCsvData(conn, "city", file));
        }
        assertEquals(Arrays.asList("Lyon", "Gent", "Turku"), table.names());
    }
}
