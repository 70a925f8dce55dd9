/*
 * Exercises the resource-catalog providers end to end against MariaDB. Two small tables are
 * created directly over JDBC, registered as items under a new catalog, linked by a relation on one
 * column pair, and their related rows are queried through the relation provider. The test then
 * adds a skinship on the master item and deletes in the order the providers enforce: the catalog
 * is refused while it holds items, deleting the master item also removes its relation, relation
 * detail, skinship and ship detail, and the catalog goes only after both items. Both tables are
 * dropped in a finally block whatever the outcome.
 */
package com.weltedex.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsDcCatalogProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcRelationDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcRelationProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcShipDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDcSkinshipProvider;
import com.weltedex.entity.resource.QueryEntry;
import com.weltedex.entity.resource.RsDcCatalog;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDcRelation;
import com.weltedex.entity.resource.RsDcRelationDetail;
import com.weltedex.entity.resource.RsDcShipDetail;
import com.weltedex.entity.resource.RsDcSkinship;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J8: catalogs, items, relations between two tables (the related rows of a master row read from MariaDB) and
 * skinships; deleting an item takes its relations and skinships with it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class CatalogJobTest {

    /**
     * Providers are injected from the shared application context; relations is the one that also
     * runs SQL on the given data source.
     */
    @Autowired
    private IRsDcCatalogProvider catalogs;
    @Autowired
    private IRsDcItemProvider items;
    @Autowired
    private IRsDcRelationProvider relations;
    @Autowired
    private IRsDcRelationDetailProvider relationDetails;
    @Autowired
    private IRsDcSkinshipProvider skinships;
    @Autowired
    private IRsDcShipDetailProvider shipDetails;

    /**
     * Saves a table item of type "1" under the given catalog and returns the new id. The source id
     * is built from the name, so the two items get different ones.
     */
    private String item(String catalogId, String name, String table) throws Exception {
        RsDcItem item = new RsDcItem();
        item.setName(name);
        item.setDcCategoryId(catalogId);
        item.setItemType("1");
        item.setTableName(table);
        item.setSourceId("source" + name);
        return items.save(item);
    }

    @Test
    public void catalogItemsRelationsAndSkinships() throws Exception {
        // Lower-cased because it becomes part of the two table names.
        String run = IDGenerator.getID().substring(0, 8).toLowerCase();
        String master = "rs_m_" + run;
        String related = "rs_r_" + run;
        // Tables are created with plain JDBC, outside the providers, using DataServiceJobTest's
        // URL and account. Master codes a and b, with related rows (a,1), (a,2) and (b,3), give
        // master row a exactly two related rows.
        try (Connection conn = DriverManager.getConnection(DataServiceJobTest.jdbcUrl(), "weltedex", "weltedex");
                Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE " + master + " (code VARCHAR(10), name VARCHAR(20))");
            st.execute("CREATE TABLE " + related + " (m_code VARCHAR(10), amount INT)");
            st.execute("INSERT INTO " + master + " VALUES ('a','first'),('b','second')");
            st.execute("INSERT INTO " + related + " VALUES ('a',1),('a',2),('b',3)");
        }
        // Everything after table creation sits inside this try, so both tables are dropped even
        // when an assertion fails.
        try {
            RsDcCatalog catalog = new RsDcCatalog();
            catalog.setName("catalog" + run);
            catalog.setParentId("0");
            String catalogId = catalogs.save(catalog);
            String masterId = item(catalogId, "master" + run, master);
            String relatedId = item(catalogId, "related" + run, related);

            int inCatalog = 0;
            // Counts only tree nodes that are one of these two items and have the new catalog as
            // parent, so other rows in the tree do not affect the count of 2.
            for (com.weltedex.entity.resource.TreeNode node : catalogs.getCatalogTreeNodesWithTable()) {
                if (catalogId.equals(node.getPId()) && (masterId.equals(node.getId()) || relatedId.equals(node.getId()))) {
                    inCatalog++;
                }
            }
            assertEquals(2, inCatalog);

            RsDcRelation relation = new RsDcRelation();
            relation.setMasterItemId(masterId);
            relation.setRelationItemId(relatedId);
            String relationId = relations.save(relation);
            RsDcRelationDetail detail = new RsDcRelationDetail();
            detail.setRelationId(relationId);
            detail.setMasterColumnName("code");
            detail.setRelationColumnName("m_code");
            // The single detail pairs the master column code with the related column m_code.
            relationDetails.save(detail);

            Map<String, Object> masterRow = new HashMap<String, Object>();
            masterRow.put("masterItemId", masterId);
            masterRow.put("relationItemId", relatedId);
            masterRow.put("code", "a");
            // The map carries both item ids plus a value for the master column. queryInfo turns
            // the relation detail into a condition on the related table's alias rt with a
            // placeholder, here rt.m_code=?.
            Map<String, Object> info = relations.queryInfo(masterRow);
            assertEquals("rt.m_code=?", info.get("conditions"));
            Map<String, Object> unrelated = new HashMap<String, Object>();
            // Ids swapped: no relation runs from the related item to the master, so the result is
            // an empty map rather than a reversed condition.
            unrelated.put("masterItemId", relatedId);
            unrelated.put("relationItemId", masterId);
            assertTrue("items with no relation give no conditions", relations.queryInfo(unrelated).isEmpty());

            // queryRelationData takes its connection settings from this map of strings: the
            // MariaDB driver and the same URL, with type MySQL.
            Map<String, String> ds = new HashMap<String, String>();
            ds.put("db_drivename", "org.mariadb.jdbc.Driver");
            ds.put("db_url", DataServiceJobTest.jdbcUrl());
            ds.put("db_username", "weltedex");
            ds.put("db_password", "weltedex");
            ds.put("db_type", "MySQL");
            QueryEntry entry = new QueryEntry();
            entry.setMasterTableName(master);
            entry.setRelationTableName(related);
            entry.setPageNum(1);
            entry.setPageSize(10);
            // With code a bound to the placeholder, related rows (a,1) and (a,2) match, so total
            // is 2 and both fit on page 1 of size 10. Since assertEquals compares against the int
            // 2, total must come back as an Integer, not a Long.
            Map<String, Object> data = relations.queryRelationData(ds, entry, info);
            assertEquals(2, data.get("total"));
            assertEquals(2, ((List<?>) data.get("data")).size());
            // The same query with a wrong password must reach the caller as
            // DubboProviderException, not as an empty result.
            ds.put("db_password", "wrong");
            try {
                relations.queryRelationData(ds, entry, info);
                fail("a query that fails gave an answer");
            } catch (DubboProviderException expected) {
                // the failure reaches the caller
            }

            RsDcSkinship skinship = new RsDcSkinship();
            skinship.setMasterItemId(masterId);
            // The skinship and its detail hang off the master item only, so deleting that item
            // must take both.
            String skinshipId = skinships.save(skinship);
            RsDcShipDetail shipDetail = new RsDcShipDetail();
            shipDetail.setKinshipId(skinshipId);
            String shipDetailId = shipDetails.save(shipDetail);

            // Refused while the catalog still holds items.
            assertFalse("a catalog with items is kept", catalogs.deleteById(catalogId));
            // Deleting the master item removes every row below it; each findById below must then
            // return null.
            assertTrue(items.deleteById(masterId));
            assertNull(relations.findById(relationId));
            assertNull(relationDetails.findById(detail.getId()));
            assertNull(skinships.findById(skinshipId));
            assertNull(shipDetails.findById(shipDetailId));
            assertTrue(items.deleteById(relatedId));
            // With both items gone, the catalog can be deleted.
            assertTrue(catalogs.deleteById(catalogId));
            assertNull(catalogs.findById(catalogId));
        } finally {
            // DROP TABLE IF EXISTS, so dropping a table that is already gone does not fail.
            DataServiceJobTest.dropTable(master);
            DataServiceJobTest.dropTable(related);
        }
    }
}
