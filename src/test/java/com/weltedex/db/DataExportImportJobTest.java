package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltedex.dubbo.interprovider.db.IDataExportProvider;
import com.weltedex.dubbo.interprovider.db.IDataImportProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IFileUploadProvider;
import com.weltedex.entity.db.DataExport;
import com.weltedex.entity.db.DataImport;

import java.io.File;
import java.io.InputStream;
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

    private MariaDbTable table;

    @Before
    public void setUp() throws Exception {
        table = new MariaDbTable(managers, metaData, versions);
    }


    private DataImport dataImport(File file, String fileType) throws Exception {
        DataImport dataImport = new DataImport();
        dataImport.setName("import-" + fileType + "-" + table.database);
        dataImport.setFilePath(file.getPath());
        dataImport.setFileType(fileType);
        dataImport.setMetadataId(table.metaDataId);
        dataImport.setStorageManager(table.managerId);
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
        try (InputStream in = uploads.exportData(exportId)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        table.sql("DELETE FROM " + table.database + ".city");

        DataImport dataImport = dataImport(file, "0");
        imports.addimportData(dataImport.getId(), false);
        FileSystemsJobTest.waitFor("the import",
                () -> !"1".equals(imports.findById(dataImport.getId()).getStatus()));
        assertEquals("2", imports.findById(dataImport.getId()).getStatus());
        assertEquals(Arrays.asList("Lyon", "Gent", "Turku"), table.names());

        assertTrue(exports.deleteByIds(exportId));
    }

    @Test
    public void bigintValueAboveTheIntRangeIsImported() throws Exception {
        table.sql("ALTER TABLE " + table.database + ".city MODIFY id BIGINT");
        File file = File.createTempFile("j16-", ".csv");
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
        assertEquals("-1", imports.findById(dataImport.getId()).getStatus());
    }
}
