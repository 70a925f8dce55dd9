/*
 * Exercises the dv business-object services against a real table. businessObjectOverTable creates
 * and fills a table and registers it through the db providers. It then points a data-source item
 * or a data set at it and configures one dimension and one metric. It returns a Fixture whose ids
 * the tests pass to the detail, publish, tree and analysis providers. The fixture records every
 * table, metadata entry and database manager it creates in instance lists, and tearDown removes
 * them after each test in the order the references require.
 */
package com.weltedex.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.DgWorkflowRunJobTest;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectAnalysisProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectDetailProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectPublishProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectSubProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDetailProvider;
import com.weltedex.dubbo.interprovider.dv.IDvDimensionMetricProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemTargetProvider;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.dv.ColumnsAnalysis;
import com.weltedex.entity.dv.DimAndMets;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.DvBusinessObjectDetail;
import com.weltedex.entity.dv.DvBusinessObjectPublish;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import com.weltedex.entity.dv.DvCockpitDetail;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteParams;
import com.weltedex.entity.dv.ExecuteResult;
import com.weltedex.entity.dv.RowOrClomn;
import com.weltedex.entity.dv.TreeNode;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDgItemTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J6: a business object over a MariaDB table registered through the db module, its sub, dimensions and
 * metrics, its detail, publishing to a department, and the analysis that builds the SQL and returns the
 * grouped rows; then the rules the analysis and the trees rest on.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class BusinessObjectAnalysisJobTest {

    /**
     * Used only through JdbcTemplates, to create, fill and drop the sales tables.
     */
    @Autowired
    private DataSource dataSource;
    @Autowired
    private IDatabaseManagerProvider databaseManagers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataVersionProvider metaDataVersions;
    @Autowired
    private IRsDgItemTargetProvider itemTargets;
    @Autowired
    private IRsDcItemProvider dataSets;
    @Autowired
    private IDvBusinessObjectProvider businessObjects;
    @Autowired
    private IDvBusinessObjectSubProvider subs;
    @Autowired
    private IDvDimensionMetricProvider dimensionMetrics;
    @Autowired
    private IDvBusinessObjectDetailProvider details;
    @Autowired
    private IDvBusinessObjectPublishProvider publishes;
    @Autowired
    private IDvBusinessObjectAnalysisProvider analysis;
    @Autowired
    private IDvCockpitDetailProvider cockpitDetails;

    /** What this test registered and filled, removed after it. */
    private final List<String> metaDataIds = new ArrayList<>();
    private final List<String> managerIds = new ArrayList<>();
    private final List<String> tables = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // All metadata ids go in one comma-joined deleteByIds call, for example "m1,m2". The call
        // is skipped when nothing was registered.
        if (!metaDataIds.isEmpty()) {
            metaData.deleteByIds(String.join(",", metaDataIds));
        }
        // Managers are deleted after the metadata, which refers to them through storageManagerId,
        // and one id is passed per call.
        for (String id : managerIds) {
            databaseManagers.deleteByIds(id);
        }
        // Tables are recorded before CREATE runs, so a failed create is also visited; IF EXISTS
        // makes that drop harmless.
        for (String table : tables) {
            new JdbcTemplate(dataSource).execute("DROP TABLE IF EXISTS " + table);
        }
    }

    /** A business object over a filled table, its sub and its configured dimension and metric. */
    private static class Fixture {
        String table;
        String businessId;
        String subId;
        /**
         * dim and met are read back from getDimAndMets, so they carry the ids assigned when they
         * were saved.
         */
        DvDimensionMetric dim;
        DvDimensionMetric met;
    }

    /**
     * Fills a table sales_&lt;run&gt; (region, amount) in MariaDB, registers it through the db module (database
     * manager, metadata, version with its columns), points a data-source item at it and builds a business
     * object over it with one dimension (region) and one metric (sum of amount).
     */
    private Fixture businessObjectOverTable(String run, String categoryId) throws Exception {
        // Uses sourceType "0", the data-source item path.
        return businessObjectOverTable(run, categoryId, "0");
    }

    /** As above; sourceType "0" reaches the table through a data-source item, any other through a data set. */
    private Fixture businessObjectOverTable(String run, String categoryId, String sourceType) throws Exception {
        Fixture f = new Fixture();
        f.table = "dv_sales_" + run;
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The table name is recorded before it is created, so tearDown sees it even if a later
        // step fails.
        tables.add(f.table);
        jdbc.execute("CREATE TABLE " + f.table + " (id INT PRIMARY KEY, region VARCHAR(32), amount INT)");
        // The analyses below follow from these rows: north 10+5=15, south 7, whole table 22; the
        // averages are north 7.5 and south 7.
        jdbc.update("INSERT INTO " + f.table + " VALUES (1, 'north', 10), (2, 'north', 5), (3, 'south', 7)");

        // The "dv" prefix keeps this manager's name and code apart from those the workflow test
        // creates with the same helper.
        String dbId = DgWorkflowRunJobTest.database(databaseManagers, "dv" + run);
        managerIds.add(dbId);

        DatabaseMetaData table = new DatabaseMetaData();
        table.setName("sales " + run);
        table.setTableName(f.table);
        table.setStorageManagerId(dbId);
        String metaDataId = metaData.save(table);
        metaDataIds.add(metaDataId);
        // getColumns below depends on this import having read the table's columns into a version.
        assertTrue("the table's columns are read into a version", metaDataVersions.saveAndImport(metaDataId));

        String sourceId;
        if ("0".equals(sourceType)) {
            RsDgItemTarget target = new RsDgItemTarget();
            // A random dgItemId is set, so the item is not tied to any workflow item created here.
            target.setDgItemId(IDGenerator.getID());
            target.setName("sales item " + run);
            target.setSourceId(metaDataId);
            target.setTableName(f.table);
            sourceId = itemTargets.save(target);
        } else {
            RsDcItem dataSet = new RsDcItem();
            dataSet.setName("sales set " + run);
            dataSet.setSourceId(metaDataId);
            dataSet.setTableName(f.table);
            sourceId = dataSets.save(dataSet);
        }

        DvBusinessObjectSub sub = new DvBusinessObjectSub();
        sub.setSourceType(sourceType);
        sub.setSourceId(sourceId);
        DvBusinessObject bo = new DvBusinessObject();
        bo.setName("sales " + run);
        bo.setCategoryId(categoryId);
        bo.setStatus("1");
        bo.setDvBusinessObjectSub(new ArrayList<>(Collections.singletonList(sub)));
        f.businessId = businessObjects.saveBusObject(bo);
        // The sub id is read from the same object passed to saveBusObject, so it depends on the
        // save filling in the ids of the subs it is given.
        f.subId = sub.getId();

        // the sub's columns: region a dimension, amount a metric, the id column left out
        List<ColumnsAnalysis> columns = subs.getColumns(f.subId);
        Map<String, ColumnsAnalysis> byField = new HashMap<>();
        for (ColumnsAnalysis c : columns) {
            // Field names are lower-cased, so the lookups by "region" and "amount" do not depend
            // on the case the database reports.
            byField.put(c.getField().toLowerCase(), c);
        }
        // The failure message shows the field names found, which helps when the column count is
        // off.
        assertEquals(byField.keySet().toString(), 2, columns.size());
        assertEquals("dim", byField.get("region").getIsMetOrDim());
        assertEquals("met", byField.get("amount").getIsMetOrDim());

        List<DvDimensionMetric> batch = new ArrayList<>();
        // The dimension gets no computer type; the metric sums amount.
        batch.add(metric(f, byField.get("region"), null));
        batch.add(metric(f, byField.get("amount"), "sum"));
        assertTrue(dimensionMetrics.saveBatch(batch));

        DvDimensionMetric query = new DvDimensionMetric();
        query.setBusinessId(f.businessId);
        query.setBusinessSubId(f.subId);
        // Reading back by business and sub gives the saved records with their ids, which the
        // analysis requests refer to.
        DimAndMets dimAndMets = dimensionMetrics.getDimAndMets(query);
        assertEquals(1, dimAndMets.getDims().size());
        assertEquals(1, dimAndMets.getMetrs().size());
        f.dim = dimAndMets.getDims().get(0);
        f.met = dimAndMets.getMetrs().get(0);
        return f;
    }

    /**
     * Copies the column's name, column id and dim/met type; computerType is null for a dimension.
     */
    private static DvDimensionMetric metric(Fixture f, ColumnsAnalysis column, String computerType) {
        DvDimensionMetric m = new DvDimensionMetric();
        m.setName(column.getName());
        m.setColumnId(column.getColumnId());
        m.setBusinessId(f.businessId);
        m.setBusinessSubId(f.subId);
        m.setDimMetType(column.getIsMetOrDim());
        m.setComputerType(computerType);
        return m;
    }

    /**
     * Analysis requests carry only ids, so the provider has to resolve each id to a configured
     * dimension or metric. An id it cannot resolve fails the analysis.
     */
    private static List<RowOrClomn> ids(DvDimensionMetric... metrics) {
        List<RowOrClomn> list = new ArrayList<>();
        for (DvDimensionMetric m : metrics) {
            RowOrClomn r = new RowOrClomn();
            r.setId(m.getId());
            list.add(r);
        }
        return list;
    }

    private ExecuteResult execute(Fixture f, List<RowOrClomn> rows, List<RowOrClomn> columns) throws Exception {
        ExecuteParams params = new ExecuteParams();
        params.setBusinessId(f.businessId);
        params.setRows(rows);
        params.setColumns(columns);
        // The limit of 100 is well above the three rows, so no group is cut off.
        params.setLimit(100);
        return analysis.execute(params);
    }

    @Test
    public void businessObjectAnalysis() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        String categoryId = "cat" + run;
        Fixture f = businessObjectOverTable(run, categoryId);

        assertEquals("1", businessObjects.findById(f.businessId).getIfconfig());
        // The source name comes from the data-source item, because the fixture used sourceType
        // "0".
        assertEquals("sales item " + run, subs.getSourceName(f.businessId).getSourceName());
        assertEquals("region", f.dim.getField().toLowerCase());
        // The distinct values are sorted here, so the check does not depend on the order the
        // provider returns them in.
        assertEquals(Arrays.asList("north", "south"), sorted(dimensionMetrics.getDataByColumn(f.dim)));

        // the detail: rows and columns read back with their fields
        DvBusinessObjectDetail detail = new DvBusinessObjectDetail();
        detail.setBusinessId(f.businessId);
        detail.setBusinessSubId(f.subId);
        detail.setLimit(100);
        detail.setRows(Collections.singletonList(f.dim));
        detail.setColumns(Collections.singletonList(f.met));
        String detailId = details.save(detail);
        DvBusinessObjectDetail read = details.findById(detailId);
        // The limit set on save is read back as dataNums.
        assertEquals(Integer.valueOf(100), read.getDataNums());
        assertEquals(f.dim.getId(), read.getRows().get(0).getId());
        assertEquals("amount", read.getColumns().get(0).getField().toLowerCase());

        // published to a department, it is checked in that department's tree
        String orgId = "org" + run;
        DvBusinessObjectPublish publish = new DvBusinessObjectPublish();
        publish.setBusinessId(f.businessId);
        publish.setOrgId(orgId);
        assertTrue(publishes.savebusiInfo(publish));
        // The tree is filtered by category and org: the one object in the run's category, checked
        // because it was published to that org.
        List<TreeNode> tree = businessObjects.getBusiObjsTree(categoryId, orgId);
        assertEquals(1, tree.size());
        assertTrue(tree.get(0).isChecked());

        // the analysis: sum of amount by region
        ExecuteResult result = execute(f, ids(f.dim), ids(f.met));
        // The SQL is the failure message, so a failing grouping check shows the statement that was
        // built.
        assertTrue(result.getSql(), result.getSql().toUpperCase().contains("GROUP BY"));
        assertEquals(Arrays.asList("north", "south"), result.getX_headData().get(0).getData());
        // The sums come back as strings, in the same order as the x-axis values: north 15, south
        // 7.
        assertEquals(Arrays.asList("15", "7"), result.getDatas().get(0).getData());
        assertEquals(f.met.getId(), result.getLegendData().get(0).getId());
    }

    /** A sub over a data set (sourceType other than "0") reaches its table through the data set item. */
    @Test
    public void dataSetSubIsAnalysed() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        // sourceType "1" takes the data-set branch; the same rows must give the same grouped sums.
        Fixture f = businessObjectOverTable(run, "cat", "1");
        assertEquals("sales set " + run, subs.getSourceName(f.businessId).getSourceName());
        ExecuteResult result = execute(f, ids(f.dim), ids(f.met));
        assertEquals(Arrays.asList("north", "south"), result.getX_headData().get(0).getData());
        assertEquals(Arrays.asList("15", "7"), result.getDatas().get(0).getData());
    }

    /**
     * A comma list of ids updates each object; an update with subs rewrites the subs; a delete takes the subs
     * with the object.
     */
    @Test
    public void statusUpdateAndDeleteWithSubs() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        // Both objects are saved with explicit ids, so the status update can name them as
        // "first,second".
        String first = businessObject(run + "a", "cat" + run);
        String second = businessObject(run + "b", "cat" + run);
        DvBusinessObject status = new DvBusinessObject();
        status.setId(first + "," + second);
        status.setStatus("0");
        assertTrue(businessObjects.updateStatus(status));
        assertEquals("0", businessObjects.findById(first).getStatus());
        assertEquals("0", businessObjects.findById(second).getStatus());
        // The status update leaves the name that businessObject set unchanged.
        assertEquals("object " + first, businessObjects.findById(first).getName());

        DvBusinessObjectSub sub = new DvBusinessObjectSub();
        sub.setSourceType("0");
        sub.setSourceId("source" + run);
        sub.setBusinessId(first);
        String subId = subs.save(sub);
        DvBusinessObject changed = businessObjects.findById(first);
        changed.setName("renamed " + run);
        // The same sub object, with its saved id, is changed and passed in, so the update rewrites
        // that sub rather than adding one.
        sub.setSourceId("moved" + run);
        changed.setDvBusinessObjectSub(Collections.singletonList(sub));
        assertTrue(businessObjects.updateBusAndSub(changed));
        assertEquals("renamed " + run, businessObjects.findById(first).getName());
        assertEquals("moved" + run, subs.findById(subId).getSourceId());

        assertTrue(businessObjects.deleteBusObjAndSub(first));
        assertNull(businessObjects.findById(first));
        assertNull(subs.findById(subId));
        // Deleting the first object leaves the second one as it was.
        assertEquals("object " + second, businessObjects.findById(second).getName());
    }

    /** D4: with metrics only, the SQL has no GROUP BY and the metric is computed over the whole table. */
    @Test
    public void analysisWithoutDimensionAggregatesTheWholeTable() throws Exception {
        Fixture f = businessObjectOverTable(IDGenerator.getID().substring(0, 8), "cat");
        // With an empty row list, the single metric value is the sum over all three rows:
        // 10+5+7=22.
        ExecuteResult result = execute(f, new ArrayList<>(), ids(f.met));
        assertFalse(result.getSql(), result.getSql().toUpperCase().contains("GROUP BY"));
        assertTrue(result.getX_headData().isEmpty());
        assertEquals(Collections.singletonList("22"), result.getDatas().get(0).getData());
    }

    /** An id that names no configured dimension or metric fails the analysis with the provider's exception. */
    @Test
    public void analysisOfAnUnknownColumnFails() throws Exception {
        Fixture f = businessObjectOverTable(IDGenerator.getID().substring(0, 8), "cat");
        DvDimensionMetric unknown = new DvDimensionMetric();
        // A random id that was never saved, so it matches no configured dimension or metric.
        unknown.setId("none" + IDGenerator.getID());
        try {
            // Only DubboProviderException counts as the expected failure; any other exception
            // propagates and fails the test.
            execute(f, ids(f.dim), ids(unknown));
            fail("an unknown metric id was accepted");
        } catch (DubboProviderException expected) {
            // the SQL cannot be built
        }
    }

    /**
     * D2/D3: a column configured again for another business object does not clash, and a computed metric
     * added one at a time (its own id) is read back by the detail and computed by the analysis.
     */
    @Test
    public void computedMetricAndColumnConfiguredTwice() throws Exception {
        Fixture f = businessObjectOverTable(IDGenerator.getID().substring(0, 8), "cat");
        DvDimensionMetric again = new DvDimensionMetric();
        again.setName(f.dim.getName());
        again.setColumnId(f.dim.getColumnId());
        // The same column is saved for an unrelated business id; saveBatch must still succeed.
        again.setBusinessId("other" + IDGenerator.getID());
        again.setBusinessSubId("other");
        again.setDimMetType("dim");
        assertTrue(dimensionMetrics.saveBatch(Collections.singletonList(again)));

        DvDimensionMetric avg = new DvDimensionMetric();
        avg.setName("average amount");
        avg.setColumnId(f.met.getColumnId());
        avg.setBusinessId(f.businessId);
        avg.setBusinessSubId(f.subId);
        avg.setDimMetType("met");
        avg.setComputerType("avg");
        // save returns the new id, which the later detail and analysis requests use.
        avg.setId(dimensionMetrics.save(avg));
        assertEquals("m_2", dimensionMetrics.findById(avg.getId()).getExpression());

        DvBusinessObjectDetail detail = new DvBusinessObjectDetail();
        detail.setBusinessId(f.businessId);
        detail.setBusinessSubId(f.subId);
        detail.setLimit(10);
        detail.setRows(Collections.singletonList(f.dim));
        detail.setColumns(Collections.singletonList(avg));
        DvBusinessObjectDetail read = details.findById(details.save(detail));
        assertEquals(avg.getId(), read.getColumns().get(0).getId());
        assertEquals("amount", read.getColumns().get(0).getField().toLowerCase());

        // Average of amount by region: north (10+5)/2=7.5 and south 7/1=7.0. The values are parsed
        // as doubles because the text format of the decimals is not fixed.
        ExecuteResult result = execute(f, ids(f.dim), ids(avg));
        List<String> averages = result.getDatas().get(0).getData();
        assertEquals(2, averages.size());
        assertEquals(7.5, Double.parseDouble(averages.get(0)), 1e-9);
        assertEquals(7.0, Double.parseDouble(averages.get(1)), 1e-9);
    }

    /**
     * D5: membership in the published list (business-object tree) and in a cockpit's list is by whole id, so an
     * object whose id is part of another's is not checked with it.
     */
    @Test
    public void treesCheckMembersByWholeId() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        String categoryId = "cat" + run;
        String orgId = "org" + run;
        String shortId = businessObject(run, categoryId);
        // The second id is the first with "0" appended, so the shorter id is a prefix of the
        // longer one.
        String longId = businessObject(run + "0", categoryId);

        DvBusinessObjectPublish publish = new DvBusinessObjectPublish();
        publish.setBusinessId(longId);
        publish.setOrgId(orgId);
        publishes.savebusiInfo(publish);
        // Only the longer id is published; a check by substring would wrongly mark the shorter one
        // too.
        Map<String, Boolean> checked = checkedById(businessObjects.getBusiObjsTree(categoryId, orgId));
        assertEquals(Boolean.TRUE, checked.get(longId));
        assertEquals(Boolean.FALSE, checked.get(shortId));

        // both published to the org; only the longer one is on the cockpit
        publish = new DvBusinessObjectPublish();
        publish.setBusinessId(shortId);
        publish.setOrgId(orgId);
        publishes.savebusiInfo(publish);
        String cockpitId = "cockpit" + run;
        DvCockpitDetail onCockpit = new DvCockpitDetail();
        onCockpit.setCockpitId(cockpitId);
        onCockpit.setBusinessId(longId);
        cockpitDetails.save(onCockpit);
        // The list holds both objects published to the org, and only the cockpit member is
        // checked.
        checked = checkedById(businessObjects.getBusinessObjectList(orgId, cockpitId));
        assertEquals(2, checked.size());
        assertEquals(Boolean.TRUE, checked.get(longId));
        assertEquals(Boolean.FALSE, checked.get(shortId));
    }

    /**
     * Saves a bare object with an explicit id, name "object <id>", status "1", and no subs or
     * columns.
     */
    private String businessObject(String id, String categoryId) throws DubboProviderException {
        DvBusinessObject bo = new DvBusinessObject();
        bo.setId(id);
        bo.setName("object " + id);
        bo.setCategoryId(categoryId);
        bo.setStatus("1");
        return businessObjects.saveBusObject(bo);
    }

    /**
     * The parameter is typed against the resource TreeNode, so both the tree and the cockpit list
     * can be passed. If an id appears twice, the last node's flag wins.
     */
    private static Map<String, Boolean> checkedById(List<? extends com.weltedex.entity.resource.TreeNode> nodes) {
        Map<String, Boolean> checked = new HashMap<>();
        for (com.weltedex.entity.resource.TreeNode node : nodes) {
            checked.put(node.getId(), node.isChecked());
        }
        return checked;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the list returned by the provider is not changed.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
