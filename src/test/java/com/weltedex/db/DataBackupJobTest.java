/*
 * Drives backup rules and backup tasks through the providers against a MariaDbTable made fresh for
 * each test. Each test builds a rule on the table's city metadata with rule() and attaches a task
 * with saveTask(). It then either starts the task and polls the task log with
 * FileSystemsJobTest.waitFor until a run is logged, or checks that the task refuses to start.
 * Started tasks are stopped in a finally block, so their every-second schedule ends even when the
 * wait fails. The first test also follows the rule's in-use flag as the task is saved and deleted,
 * and reads the CSV file the run wrote.
 */
package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.dubbo.interprovider.db.IDataBackupRuleProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskLogProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.entity.db.DataBackupRule;
import com.weltedex.entity.db.DataBackupTask;
import com.weltedex.entity.db.DataBackupTaskLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J15: a backup rule and a scheduled backup task on a table of a MariaDB database; the task's
 * DataBackUpJob writes the table to a CSV file under the rule's path and logs the run.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DataBackupJobTest {

    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataVersionProvider versions;
    @Autowired
    private IDataBackupRuleProvider rules;
    @Autowired
    private IDataBackupTaskProvider tasks;
    @Autowired
    private IDataBackupTaskLogProvider taskLogs;

    /**
     * Built anew in setUp before each test; every helper here uses its database, metaDataId,
     * managerId and sql().
     */
    private MariaDbTable table;

    @Before
    public void setUp() throws Exception {
        table = new MariaDbTable(managers, metaData, versions);
    }


    /**
     * The rule's metadata list joins the table's metadata id and the table name with '#'. The id
     * that save returns is set back on the rule, so later provider calls can find it.
     */
    private DataBackupRule rule(File dir) throws Exception {
        DataBackupRule rule = new DataBackupRule();
        rule.setName("rule-" + table.database);
        rule.setBackupPath(dir.getPath());
        rule.setMetaDatas(table.metaDataId + "#city");
        rule.setStorageManager(table.managerId);
        rule.setId(rules.save(rule));
        return rule;
    }

    @Test
    public void scheduledBackupWritesTheTableAndItsLog() throws Exception {
        File dir = Files.createTempDirectory("j15").toFile();
        DataBackupRule rule = rule(dir);
        assertTrue(rules.checkName(rule));
        assertEquals(table.metaDataId, rules.getSelectMD(rule.getId()).get(0).getMetadataId());
        assertFalse(rules.checkIsUse(rule.getId()));

        // The cron expression has a seconds field and fires every second, so a run comes soon
        // after startTask. Saving the task marks its rule as in use, which the next two lines
        // check.
        String taskId = saveTask(rule, "0/1 * * * * ?");
        assertEquals("1", rules.findById(rule.getId()).getIsUse());
        assertTrue(rules.checkIsUse(rule.getId()));

        assertEquals("true", tasks.startTask(taskId));
        assertEquals("true", tasks.checkUsage(taskId));
        List<DataBackupTaskLog> logs;
        try {
            // The first log entry for this task ends the wait. stopTask is in finally, so the
            // scheduler is stopped even when waitFor gives up after about 30 seconds.
            FileSystemsJobTest.waitFor("a backup run", () -> !taskLogs.findByMap(
                    Collections.singletonMap("backupTaskId", taskId)).isEmpty());
        } finally {
            assertEquals("true", tasks.stopTask(taskId));
        }
        logs = taskLogs.findByMap(Collections.singletonMap("backupTaskId", taskId));
        // The task may fire more than once before it is stopped, so the last log in the list is
        // taken.
        DataBackupTaskLog log = logs.get(logs.size() - 1);
        assertEquals("1", log.getStatus());
        assertEquals(rule.getId(), log.getBackupId());
        // The log's target path names the CSV file the run wrote. The header is a bracketed list
        // of quoted column names, and 4 lines means the header plus the table's three rows.
        List<String> lines = Files.readAllLines(new File(log.getTargetPath()).toPath(), StandardCharsets.UTF_8);
        assertEquals("[\"id\",\"name\"]", lines.get(0));
        assertEquals(4, lines.size());
        assertTrue(lines.get(1).contains("Lyon"));
        assertEquals("false", tasks.checkUsage(taskId));

        // Deleting the task sets the rule's in-use flag back to "0". Deleting the rule then also
        // empties its metadata selection.
        assertTrue(tasks.deleteByIds(taskId));
        assertEquals("0", rules.findById(rule.getId()).getIsUse());
        assertTrue(rules.deleteByIds(rule.getId()));
        assertTrue(rules.getSelectMD(rule.getId()).isEmpty());
    }

    @Test
    public void backupOfADroppedTableIsLoggedAsFailed() throws Exception {
        DataBackupRule rule = rule(Files.createTempDirectory("j15").toFile());
        // The table is dropped before the task exists, so the first scheduled run finds no city
        // table and is logged with status "0".
        table.sql("DROP TABLE " + table.database + ".city");
        String taskId = saveTask(rule, "0/1 * * * * ?");
        assertEquals("true", tasks.startTask(taskId));
        try {
            FileSystemsJobTest.waitFor("a backup run", () -> !taskLogs.findByMap(
                    Collections.singletonMap("backupTaskId", taskId)).isEmpty());
        } finally {
            assertEquals("true", tasks.stopTask(taskId));
            // Recreates city, empty and with its two columns, in finally, so the table exists
            // again even if the wait times out.
            table.sql("CREATE TABLE " + table.database + ".city (id INT PRIMARY KEY, name VARCHAR(40))");
        }
        assertEquals("0", taskLogs.findByMap(Collections.singletonMap("backupTaskId", taskId)).get(0).getStatus());
    }

    @Test
    public void taskWithAnInvalidScheduleDoesNotStart() throws Exception {
        DataBackupRule rule = rule(Files.createTempDirectory("j15").toFile());
        // "every minute" is not a cron expression, so startTask answers "false" and the task's
        // status stays "0". An unknown task id also gets "false".
        String taskId = saveTask(rule, "every minute");
        assertEquals("false", tasks.startTask(taskId));
        assertEquals("0", tasks.findById(taskId).getStatus());
        assertEquals("false", tasks.startTask("no-such-task"));
        assertFalse(tasks.startTasks(taskId));
    }

    /**
     * Saves a task with status "0" that points at the rule by id, and returns the new task's id.
     */
    private String saveTask(DataBackupRule rule, String cron) throws Exception {
        DataBackupTask task = new DataBackupTask();
        task.setName("task-" + table.database);
        task.setBackupId(rule.getId());
        task.setCron(cron);
        task.setStatus("0");
        return tasks.save(task);
    }
}
