/*
 * Drives publish data, resource applications, app info and the validity job through their
 * providers. Item, org and column ids are plain strings tagged by run rather than saved entities.
 * The publish helper saves one publish record whose columns all start with publishType "1" and
 * whose start time lies two hours back. An application is matched to that record by item and org,
 * then approved for two columns, and the test counts columns by publish type afterwards. A refused
 * application and a run of the validity job over three publish records with different end times
 * and auth types complete the file.
 */
package com.weltedex.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsAppInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpPublishDataProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpResourceAppDetailProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpResourceAppProvider;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.RsRpDataAuth;
import com.weltedex.entity.resource.RsRpDataAuthDetail;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.RsRpResourceApp;
import com.weltedex.entity.resource.RsRpResourceAppDetail;
import com.weltedex.resource.utils.job.CheckPublishDataWithinValiditJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J11: publish data of an item with its columns, a resource application for some columns, its approval
 * publishing those columns, app info, and the validity job removing a grant past its end time.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class PublishingJobTest {

    @Autowired
    private IRsRpPublishDataProvider publishData;
    @Autowired
    private IRsRpDataAuthProvider dataAuths;
    @Autowired
    private IRsRpDataAuthDetailProvider dataAuthDetails;
    @Autowired
    private IRsRpResourceAppProvider resourceApps;
    @Autowired
    private IRsRpResourceAppDetailProvider resourceAppDetails;
    @Autowired
    private IRsAppInfoProvider apps;

    /**
     * Every column saved through publish starts with publishType "1"; the approval test later
     * looks for columns of type "0".
     */
    private static RsRpDataAuth column(String columnId) {
        RsRpDataAuth column = new RsRpDataAuth();
        column.setColumnId(columnId);
        column.setPublishType("1");
        return column;
    }

    private static RsRpResourceAppDetail asked(String columnId) {
        // An asked column carries only its column id.
        RsRpResourceAppDetail detail = new RsRpResourceAppDetail();
        detail.setColumnId(columnId);
        return detail;
    }

    /**
     * The start time is 7200000 ms, or two hours, before now, and end may be null. One auth row is
     * built per column in the given order, and the id returned by save is passed on.
     */
    private String publish(String itemId, String orgId, String authType, Date end, String... columns) throws Exception {
        RsRpPublishData data = new RsRpPublishData();
        data.setDcItemId(itemId);
        data.setDgCatalogId(orgId);
        data.setAuthType(authType);
        data.setDatasourceType("00000000");
        data.setStartTime(new Date(System.currentTimeMillis() - 7200000L));
        data.setEndTime(end);
        List<RsRpDataAuth> list = new ArrayList<RsRpDataAuth>();
        for (String column : columns) {
            list.add(column(column));
        }
        data.setColumnList(list);
        return publishData.save(data);
    }

    @Test
    public void applyForPublishedColumns() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        String itemId = "item" + run;
        String orgId = "org" + run;
        // Auth type "1" and no end time, with three published columns.
        String publishId = publish(itemId, orgId, "1", null, "c1", "c2", "c3");

        RsAppInfo app = new RsAppInfo();
        app.setClientId("client" + run);
        app.setClientName("app" + run);
        app.setOrgId(orgId);
        // Saving an app returns its client id.
        assertEquals("client" + run, apps.save(app));
        Map<String, Object> byOrg = new HashMap<String, Object>();
        byOrg.put("orgId", orgId);
        // The org is tagged with the run, so exactly this one app is listed for it.
        assertEquals(1, apps.queryAppList(byOrg).size());

        RsRpResourceApp request = new RsRpResourceApp();
        request.setItemId(itemId);
        request.setAppOrgId(orgId);
        request.setStatus("0");
        // The request asks for c1, which is published, and c9, which is not.
        request.setColumns(new ArrayList<RsRpResourceAppDetail>(Arrays.asList(asked("c1"), asked("c9"))));
        String requestId = resourceApps.save(request);
        // The request named only item and org, so save resolved the publish record from those two
        // values.
        assertEquals(publishId, resourceApps.findById(requestId).getPublishDataId());
        Map<String, Object> byItem = new HashMap<String, Object>();
        byItem.put("appOrgId", orgId);
        Page page = resourceApps.findByPage(new Page(), byItem);
        // The org is unique to this run, so exactly one request is paged.
        assertEquals(1, page.getTotal());

        RsRpResourceApp approval = new RsRpResourceApp();
        approval.setId(requestId);
        approval.setStatus("1");
        approval.setPublishDataId(publishId);
        // The approval is keyed by the request id and names the publish record. It asks for "C1",
        // which differs only in case from the published "c1", and for "c2".
        approval.setColumns(new ArrayList<RsRpResourceAppDetail>(Arrays.asList(asked("C1"), asked("c2"))));
        assertTrue(resourceApps.update(approval));
        byItem.put("itemId", itemId);
        List<RsRpResourceAppDetail> details = resourceAppDetails.findByItemId(byItem);
        // After approval, two details are listed for this org and item.
        assertEquals(2, details.size());

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("itemId", itemId);
        query.put("publishType", "0");
        List<RsRpDataAuth> published = dataAuths.findColumnList(query);
        // Two of the three published columns must now be of type "0", and the total stays three,
        // so the approval adds no column.
        assertEquals(2, published.size());
        query.remove("publishType");
        query.remove("publishId");
        assertEquals(3, dataAuths.findColumnList(query).size());

        RsRpDataAuthDetail detail = new RsRpDataAuthDetail();
        // A detail with no fields set can still be saved and found again.
        String detailId = dataAuthDetails.save(detail);
        assertNotNull(dataAuthDetails.findById(detailId));

        assertTrue(resourceApps.deleteById(requestId));
        // Deleting the request also removes its details.
        assertTrue(resourceAppDetails.findByItemId(byItem).isEmpty());
        assertTrue(publishData.deleteById(publishId));
        assertNull(publishData.findById(publishId));
    }

    /** An application with no publish data of its item and org is refused. */
    @Test
    public void applicationWithoutPublishDataIsRefused() throws Exception {
        RsRpResourceApp request = new RsRpResourceApp();
        request.setItemId("none" + IDGenerator.getID());
        request.setAppOrgId("none");
        // The request has an empty column list and an item no publish record uses.
        request.setColumns(new ArrayList<RsRpResourceAppDetail>());
        try {
            resourceApps.save(request);
            // This line is reached only if save returns instead of throwing.
            fail("saved without publish data");
        } catch (DubboProviderException expected) {
            // The refusal must leave no row under whatever id the request holds.
            assertNull(resourceApps.findById(request.getId()));
        }
    }

    @Test
    public void validityJobRemovesExpiredGrants() throws Exception {
        String run = IDGenerator.getID().substring(0, 8);
        // Auth type "0" and an end time one hour (3600000 ms) ago, with two columns.
        String expired = publish("item" + run, "org" + run, "0", new Date(System.currentTimeMillis() - 3600000L),
                "c1", "c2");
        // Same item, another org, auth type "0" and an end time one hour ahead.
        String valid = publish("item" + run, "other" + run, "0", new Date(System.currentTimeMillis() + 3600000L), "c1");
        // Auth type "1" with an end time in the past; the job is expected to keep it.
        String unlimited = publish("item" + run, "third" + run, "1", new Date(System.currentTimeMillis() - 3600000L),
                "c1");

        // The job is given a null context, and the checks below rely on it finishing its work
        // before it returns.
        new CheckPublishDataWithinValiditJob().execute(null);

        assertNull(publishData.findById(expired));
        Map<String, Object> byPublish = new HashMap<String, Object>();
        byPublish.put("publishDataId", expired);
        // The expired record's column rows are removed along with the record.
        assertTrue(dataAuths.findByMap(byPublish).isEmpty());
        assertNotNull(publishData.findById(valid));
        assertNotNull(publishData.findById(unlimited));
        byPublish.put("publishDataId", unlimited);
        // The record of auth type "1" keeps its one column even though its end time has passed.
        assertEquals(1, dataAuths.findByMap(byPublish).size());
    }
}
