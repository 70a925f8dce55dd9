package com.weltedex.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectAnalysisProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectDetailProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectPublishProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectSubProvider;
import com.weltedex.dubbo.interprovider.dv.IDvDimensionMetricProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemTargetProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.dv.ColumnsAnalysis;
import com.weltedex.entity.dv.DimAndMets;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.DvBusinessObjectDetail;
import com.weltedex.entity.dv.DvBusinessObjectPublish;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteParams;
import com.weltedex.entity.dv.ExecuteResult;
import com.weltedex.entity.dv.RowOrClomn;
import com.weltedex.entity.dv.TreeNode;
import com.weltedex.entity.resource.RsDgItemTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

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

    /** A business object over a filled table, its sub and its configured dimension and metric. */
    private static class Fixture {
        String table;
        String businessId;
        String subId;
        DvDimensionMetric dim;
        DvDimensionMetric met;
    }

    /**
     * Fills a table sales_&lt;run&gt; (region, amount) in MariaDB, registers it through the db module (database
     * manager, metadata, version with its columns), points a data-source item at it and builds a business
     * object over it with one dimension (region) and one metric (sum of amount).
     */
    private Fixture businessObjectOverTable(String run, String categoryId) throws Exception {
        Fixture f = new Fixture();
        f.table = "dv_sales_" + run;
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("CREATE TABLE " + f.table + " (id INT PRIMARY KEY, region VARCHAR(32), amount INT)");
        jdbc.update("INSERT INTO " + f.table + " VALUES (1, 'north', 10), (2, 'north', 5), (3, 'south', 7)");

        DatabaseManager db = new DatabaseManager();
        db.setName("dv-" + run);
        db.setCode("dv" + run);
        db.setType("00000000");
        db.setIp("127.0.0.1");
        db.setPort("3306");
        db.setDataBaseName("weltedex");
        db.setUserName("weltedex");
        db.setPassWord("weltedex");
        String dbId = databaseManagers.save(db);

        DatabaseMetaData table = new DatabaseMetaData();
        table.setName("sales " + run);
        table.setTableName(f.table);
        table.setStorageManagerId(dbId);
        String metaDataId = metaData.save(table);
        assertTrue("the table's columns are read into a version", metaDataVersions.saveAndImport(metaDataId));

        RsDgItemTarget target = new RsDgItemTarget();
        target.setDgItemId(IDGenerator.getID());
        target.setName("sales item " + run);
        target.setSourceId(metaDataId);
        target.setTableName(f.table);
        String targetId = itemTargets.save(target);

        DvBusinessObjectSub sub = new DvBusinessObjectSub();
        sub.setSourceType("0");
        sub.setSourceId(targetId);
        DvBusinessObject bo = new DvBusinessObject();
        bo.setName("sales " + run);
        bo.setCategoryId(categoryId);
        bo.setStatus("1");
        bo.setDvBusinessObjectSub(new ArrayList<>(Collections.singletonList(sub)));
        f.businessId = businessObjects.saveBusObject(bo);
        f.subId = sub.getId();

        // the sub's columns: region a dimension, amount a metric, the id column left out
        List<ColumnsAnalysis> columns = subs.getColumns(f.subId);
        Map<String, ColumnsAnalysis> byField = new HashMap<>();
        for (ColumnsAnalysis c : columns) {
            byField.put(c.getField().toLowerCase(), c);
        }
        assertEquals(byField.keySet().toString(), 2, columns.size());
        assertEquals("dim", byField.get("region").getIsMetOrDim());
        assertEquals("met", byField.get("amount").getIsMetOrDim());

        List<DvDimensionMetric> batch = new ArrayList<>();
        batch.add(metric(f, byField.get("region"), null));
        batch.add(metric(f, byField.get("amount"), "sum"));
        assertTrue(dimensionMetrics.saveBatch(batch));

        DvDimensionMetric query = new DvDimensionMetric();
        query.setBusinessId(f.businessId);
        query.setBusinessSubId(f.subId);
        DimAndMets dimAndMets = dimensionMetrics.getDimAndMets(query);
        assertEquals(1, dimAndMets.getDims().size());
        assertEquals(1, dimAndMets.getMetrs().size());
        f.dim = dimAndMets.getDims().get(0);
        f.met = dimAndMets.getMetrs().get(0);
        return f;
    }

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
        params.setLimit(100);
        return analysis.execute(params);
    }

    @Test
    public void businessObjectAnalysis() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        String categoryId = "cat" + run;
        Fixture f = businessObjectOverTable(run, categoryId);

        assertEquals("1", businessObjects.findById(f.businessId).getIfconfig());
        assertEquals("sales item " + run, subs.getSourceName(f.businessId).getSourceName());
        assertEquals("region", f.dim.getField().toLowerCase());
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
        assertEquals(Integer.valueOf(100), read.getDataNums());
        assertEquals(f.dim.getId(), read.getRows().get(0).getId());
        assertEquals("amount", read.getColumns().get(0).getField().toLowerCase());

        // published to a department, it is checked in that department's tree
        String orgId = "org" + run;
        DvBusinessObjectPublish publish = new DvBusinessObjectPublish();
        publish.setBusinessId(f.businessId);
        publish.setOrgId(orgId);
        assertTrue(publishes.savebusiInfo(publish));
        List<TreeNode> tree = businessObjects.getBusiObjsTree(categoryId, orgId);
        assertEquals(1, tree.size());
        assertTrue(tree.get(0).isChecked());

        // the analysis: sum of amount by region
        ExecuteResult result = execute(f, ids(f.dim), ids(f.met));
        assertTrue(result.getSql(), result.getSql().toUpperCase().contains("GROUP BY"));
        assertEquals(Arrays.asList("north", "south"), result.getX_headData().get(0).getData());
        assertEquals(Arrays.asList("15", "7"), result.getDatas().get(0).getData());
        assertEquals(f.met.getId(), result.getLegendData().get(0).getId());
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
