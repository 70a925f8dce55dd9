/*
 * Drives the error-data path through the Spring context's providers. Each test builds its own
 * item, workflow and exception store, named from a fresh id, so one run's rows are told apart from
 * another's by name and workflow code. Error records are sent as JSON through the producer, and
 * logError blocks until each one shows up in the log index, so no page query runs before the
 * handler has written it. The page helpers turn a start row and page size into the page number the
 * provider expects. The handled test compares the open and processed pages before and after a
 * reviewed record is saved, and the rule test follows compare and clear rules with their details
 * through save, update and delete.
 */
package com.weltedex.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dg.DgLogConsumers;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDiClearDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDiClearRuleProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDiCompareDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDiCompareRuleProvider;
import com.weltedex.dubbo.interprovider.resource.IRsErrorDataProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsDiClearDetail;
import com.weltedex.entity.resource.RsDiClearRule;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.entity.resource.RsDiCompareRule;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.resource.utils.job.ResourceItemJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J10: compare and clear rules with their details; error data of a run of an item's dg workflow, sent on the dg
 * error data topic and written by the dg log handler into the log index (db.type "index"), paged, handled into the
 * item's exception store and paged again with the stored record beside it; the item job flagging an item whose
 * workflow has unhandled error data.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class ErrorDataJobTest {

    /**
     * Used only to check whether a bean is defined, so the item job test can be skipped when the
     * provider it needs is absent.
     */
    @Autowired
    private ApplicationContext context;
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IRsDgItemProvider items;
    @Autowired
    private IRsErrorDataProvider errorData;
    @Autowired
    private IRsDiCompareRuleProvider compareRules;
    @Autowired
    private IRsDiCompareDetailProvider compareDetails;
    @Autowired
    private IRsDiClearRuleProvider clearRules;
    @Autowired
    private IRsDiClearDetailProvider clearDetails;
    /**
     * The mapper bean is picked by name, and workflows are written straight through it rather than
     * through a provider.
     */
    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper workflows;

    /** An Elasticsearch index of the node of scripts/hosts.sh, registered through the db module. */
    static String registerExceptionStore(IDatabaseManagerProvider databases, String run) throws Exception {
        DatabaseManager store = new DatabaseManager();
        store.setName("es" + run);
        store.setCode("es" + run);
        // The type code is passed as it stands. Port and cluster come from the same config keys
        // that logClient reads, so the store and the log client use the same node settings.
        store.setType("00000200");
        store.setIp("127.0.0.1");
        store.setPort(ConfigHelper.getValue("port"));
        store.setClusterName(ConfigHelper.getValue("es_cluster"));
        // The run tag is lowercased, so the database name stays lowercase whatever case the
        // generated id uses.
        store.setDataBaseName("rs_exc_" + run.toLowerCase());
        // The id assigned by save is returned; callers put it into an item's excepSourceId.
        return databases.save(store);
    }

    /**
     * A new client is built on every call, so each evaluation of the wait condition in logError
     * makes its own. The first argument is passed as it stands, and the address joins the
     * configured "ip" and "port" with a colon.
     */
    private static ICloudIndexClient logClient() {
        return EsUtil.getIndexClient("EA3EC056E3", ConfigHelper.getValue("ip") + ":" + ConfigHelper.getValue("port"),
                ConfigHelper.getValue("es_cluster"));
    }

    /**
     * One record a node of the workflow's run failed on, sent on the dg error data topic as a run sends it; returns
     * once the dg handler has written it into the log index.
     */
    private static String logError(String workflowCode, String data) throws Exception {
        // The consumers are started before the send, because the wait below depends on the handler
        // writing the record. logError is called more than once per test, so this start is reached
        // repeatedly.
        DgLogConsumers.start();
        DgWorkflowErrordataLog error = new DgWorkflowErrordataLog();
        // The fresh id is the document id searched for below. Prefixed with "run", it is also the
        // run id, so each logged record gets a run of its own.
        error.setId(IDGenerator.getID());
        error.setWorkflowCode(workflowCode);
        error.setWorkflowRunId("run" + error.getId());
        // "write" is the node code that the paging test reads back under the key "NodeCode".
        error.setNodecode("write");
        error.setErrordata(data);
        // The topic name comes from the kafka parameter "dg_error_data_log", and the payload is
        // the fastjson serialization of the whole entity.
        ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("dg_error_data_log"), JSON.toJSONString(error));
        // The assertion fails the test if the document is still absent when the wait limit runs
        // out. Index and doctype both come from config.
        assertTrue(DgLogConsumers.await(60, () -> logClient().getDocByID(ConfigHelper.getValue("es_index"),
                ConfigHelper.getValue("es_errordata_dg_doctype"), error.getId()) != null));
        // The id is returned so a test can later save a reviewed record under the same id.
        return error.getId();
    }

    /**
     * Tests log errors by workflow code alone and page them by item id, so they rely on the
     * workflow saved here carrying the item's id. Each call registers its own exception store with
     * table "errors".
     */
    private String itemWithWorkflow(String run, String workflowCode) throws Exception {
        RsDgItem item = new RsDgItem();
        item.setName("item" + run);
        // The flag starts at "0" so the item job test can see it turn to "1".
        item.setHasExcepData("0");
        item.setExcepSourceId(registerExceptionStore(databases, run));
        item.setExcepTableName("errors");
        String itemId = items.save(item);
        DgWorkflowManager workflow = new DgWorkflowManager();
        workflow.setId(IDGenerator.getID());
        workflow.setWorkflowName("wf" + run);
        workflow.setWorkflowCode(workflowCode);
        workflow.setItemId(itemId);
        // The workflow id is set here because the mapper is called directly.
        workflows.save(workflow);
        return itemId;
    }

    private Page page(String itemId, String processed) throws Exception {
        // One page of ten rows starting at row 0, which is enough for the two records a test logs.
        return page(itemId, processed, 0, 10);
    }

    private Page page(String itemId, String processed, int startRow, int pageSize) throws Exception {
        Page page = new Page();
        // Example: start row 1 with page size 1 gives page 1 / 1 + 1 = 2, and start row 0 with
        // size 10 gives page 1. A page size of 0 throws ArithmeticException from the integer
        // division.
        page.setPageNum(startRow / pageSize + 1);
        page.setPageSize(pageSize);
        page.setStartRowNum(startRow);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemId", itemId);
        // The tests pass "0" to list open records and "1" to list handled ones.
        map.put("isProcessor", processed);
        return errorData.findByPage(page, map);
    }

    @Test
    public void errorDataHandledIntoExceptionStore() throws Exception {
        // The first eight characters of a fresh id tag every name this test creates.
        String run = IDGenerator.getID().substring(0, 8);
        String workflowCode = "wf_" + IDGenerator.getID();
        String itemId = itemWithWorkflow(run, workflowCode);
        // Only the first record's id is kept, because that record is the one handled below.
        String recordId = logError(workflowCode, "{\"code\":\"x\"}");
        logError(workflowCode, "{\"code\":\"y\"}");

        Page open = page(itemId, "0");
        assertEquals(2, open.getTotal());
        // Rows come back as maps keyed as the provider builds them, including the capitalised
        // "NodeCode".
        assertEquals("wf" + run, ((Map<?, ?>) open.getRows().get(0)).get("workflowName"));
        assertEquals("write", ((Map<?, ?>) open.getRows().get(0)).get("NodeCode"));
        // S2: the second page of one row holds one row, the second record.
        Page second = page(itemId, "0", 1, 1);
        assertEquals(1, second.getRows().size());
        // This check relies on the open page listing the two records in the same order on both
        // queries.
        assertEquals(((Map<?, ?>) open.getRows().get(1)).get("id"), ((Map<?, ?>) second.getRows().get(0)).get("id"));

        // The reviewed record reuses recordId and carries the item and workflow code together with
        // the corrected data.
        DgWorkflowErrordataLog reviewed = new DgWorkflowErrordataLog();
        reviewed.setId(recordId);
        reviewed.setItemId(itemId);
        reviewed.setWorkflowCode(workflowCode);
        reviewed.setErrordata("{\"code\":\"fixed\"}");
        // Save reports success as the string "true", not as a boolean.
        assertEquals("true", errorData.save(reviewed));

        Page handled = page(itemId, "1");
        assertEquals(1, handled.getTotal());
        Map<?, ?> row = (Map<?, ?>) handled.getRows().get(0);
        assertEquals(recordId, row.get("id"));
        // The handled row carries the stored record as a nested map under "updatemess", whose code
        // is the corrected "fixed".
        assertEquals("fixed", ((Map<?, ?>) row.get("updatemess")).get("code"));
        // Two records were logged and one was handled, so 2 - 1 = 1 stays open.
        assertEquals(1, page(itemId, "0").getTotal());
    }

    /** The item job flags an item whose first workflow has unhandled error data, and leaves a clean item alone. */
    @Test
    public void itemJobFlagsItemsWithErrorData() throws Exception {
        // The job reads the workflows through the dg module's provider.
        Assume.assumeTrue(context.containsBean("dgWorkflowManagerProvider"));
        // The run tag names the flagged item's records.
        String run = IDGenerator.getID().substring(0, 8);
        String workflowCode = "wf_" + IDGenerator.getID();
        String flagged = itemWithWorkflow(run, workflowCode);
        // The "c" suffix gives the clean item its own names and exception store. Its workflow gets
        // a different code, and no error is logged against that code.
        String clean = itemWithWorkflow(run + "c", "wf_" + IDGenerator.getID());
        // The error is logged only against the flagged item's workflow.
        logError(workflowCode, "bad");

        // The job is given a null context, and the assertions right after it rely on execute
        // finishing its updates before it returns.
        new ResourceItemJob().execute(null);

        assertEquals("1", items.findById(flagged).getHasExcepData());
        assertEquals("0", items.findById(clean).getHasExcepData());
    }

    @Test
    public void compareAndClearRules() throws Exception {
        RsDiCompareRule compare = new RsDiCompareRule();
        RsDiCompareDetail source = new RsDiCompareDetail();
        // The two details are told apart only by their datasourceType, "1" and "2".
        source.setDatasourceType("1");
        RsDiCompareDetail target = new RsDiCompareDetail();
        target.setDatasourceType("2");
        compare.setRsDiCompareDetail(new ArrayList<RsDiCompareDetail>(Arrays.asList(source, target)));
        // Saving a rule also saves its details and returns the rule id.
        String compareId = compareRules.saveRuleAndDetail(compare);
        List<RsDiCompareDetail> pairs = compareRules.getRelationShip(compareId);
        assertEquals(2, pairs.size());
        assertNotEquals(pairs.get(0).getId(), pairs.get(1).getId());
        for (RsDiCompareDetail pair : pairs) {
            // Each stored detail's id must match the id now on one of the in-memory objects, so
            // the test relies on save writing the assigned ids back onto the details it was given.
            assertTrue(pair.getId().equals(source.getId()) || pair.getId().equals(target.getId()));
        }

        // S7: the id returned by an update is the id the rule is stored under now.
        String updatedId = compareRules.updateRuleAndDetail(compare);
        // The update stores the rule under a new id. The old id then finds nothing, and both
        // details move to the new id.
        assertNotEquals(compareId, updatedId);
        assertNull(compareRules.findById(compareId));
        assertEquals(updatedId, compareRules.findById(updatedId).getId());
        assertEquals(2, compareRules.getRelationShip(updatedId).size());
        assertTrue(compareRules.deleteById(updatedId));
        // Deleting the rule also removes its details, checked here through the source detail.
        assertNull(compareDetails.findById(source.getId()));

        RsDiClearRule clear = new RsDiClearRule();
        RsDiClearDetail first = new RsDiClearDetail();
        clear.setRsDiClearDetails(new ArrayList<RsDiClearDetail>(Arrays.asList(first)));
        String clearId = clearRules.saveRuleAndDetail(clear);
        // The saved detail is linked to the new clear rule through clearRuleId.
        assertEquals(clearId, clearDetails.findById(first.getId()).getClearRuleId());
        RsDiClearDetail second = new RsDiClearDetail();
        clear.setRsDiClearDetails(new ArrayList<RsDiClearDetail>(Arrays.asList(second)));
        // The update replaces the detail list. The first detail is removed and the second one is
        // linked to the same rule id.
        assertTrue(clearRules.updateRuleAndDetail(clear));
        assertNull(clearDetails.findById(first.getId()));
        assertEquals(clearId, clearDetails.findById(second.getId()).getClearRuleId());
        assertTrue(clearRules.deleteById(clearId));
        // Deleting the clear rule removes its remaining detail as well as the rule.
        assertNull(clearDetails.findById(second.getId()));
        assertNull(clearRules.findById(clearId));
    }
}
