/*
 * Builds a fresh department with two cockpits and marks one as its default. It checks the cockpit
 * tree: the department is a non-leaf node under parent "0", its cockpits are leaves beneath it,
 * and the default one's name carries the (默认) suffix. The test then moves the default and checks
 * that the suffix follows. It attaches a business object to one cockpit and queries details per
 * cockpit, and saves and deletes a template. A short random run tag keeps names and codes apart
 * from rows left by earlier runs.
 */
package com.weltedex.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDefaultProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDetailProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitTemplateProvider;
import com.weltedex.dubbo.interprovider.platform.IDeptProvider;
import com.weltedex.entity.dv.DvCockpit;
import com.weltedex.entity.dv.DvCockpitDefault;
import com.weltedex.entity.dv.DvCockpitDetail;
import com.weltedex.entity.dv.DvCockpitTemplate;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.resource.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J5: cockpits of a department, its default cockpit, the business objects on a cockpit (details) and the
 * cockpit templates, through the providers of the Spring context the server loads.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class CockpitJobTest {

    @Autowired
    private IDeptProvider depts;
    @Autowired
    private IDvCockpitProvider cockpits;
    @Autowired
    private IDvCockpitDefaultProvider cockpitDefaults;
    @Autowired
    private IDvCockpitDetailProvider cockpitDetails;
    @Autowired
    private IDvCockpitTemplateProvider templates;

    /**
     * Saves a cockpit owned by the given department and returns the id from save, which is also
     * the id its tree node has.
     */
    private String cockpit(String name, String orgId) throws Exception {
        DvCockpit cockpit = new DvCockpit();
        cockpit.setName(name);
        cockpit.setOrgId(orgId);
        return cockpits.save(cockpit);
    }

    @Test
    public void cockpits() throws Exception {
        // Eight characters of a fresh id tag every name and code of this run, so lookups never
        // match rows from earlier runs.
        String run = IDGenerator.getID().substring(0, 8);
        Dept dept = new Dept();
        dept.setName("dept " + run);
        dept.setCode("d" + run);
        String deptId = depts.save(dept);

        String mainId = cockpit("main " + run, deptId);
        String spareId = cockpit("spare " + run, deptId);
        DvCockpitDefault byDefault = new DvCockpitDefault();
        byDefault.setOrgId(deptId);
        byDefault.setCockpitId(mainId);
        cockpitDefaults.save(byDefault);

        // the tree: the department, its cockpits under it, the default one marked
        Map<String, TreeNode> tree = new HashMap<>();
        // Indexing by node id lets the checks reach the department and each cockpit directly,
        // whatever other departments the tree also holds.
        for (TreeNode node : cockpits.findTree()) {
            tree.put(node.getId(), node);
        }
        TreeNode deptNode = tree.get(deptId);
        assertEquals("d" + run, deptNode.getCode());
        assertEquals("0", deptNode.getPId());
        assertFalse(deptNode.getIsLeaf());
        // The tree marks the default by appending (默认) to the cockpit's name.
        assertEquals("main " + run + "(默认)", tree.get(mainId).getName());
        assertEquals(deptId, tree.get(mainId).getPId());
        assertTrue(tree.get(mainId).getIsLeaf());
        assertEquals("spare " + run, tree.get(spareId).getName());

        // the default moves to the other cockpit
        byDefault.setCockpitId(spareId);
        // The same default row is updated, and below the main cockpit loses the suffix, which
        // shows the default was moved rather than a second one added.
        assertTrue(cockpitDefaults.update(byDefault));
        // Reloading into the same map overwrites each node by id, so the lookups below see the new
        // names.
        for (TreeNode node : cockpits.findTree()) {
            tree.put(node.getId(), node);
        }
        assertEquals("main " + run, tree.get(mainId).getName());
        assertEquals("spare " + run + "(默认)", tree.get(spareId).getName());

        // the business objects on a cockpit
        DvCockpitDetail detail = new DvCockpitDetail();
        detail.setCockpitId(mainId);
        detail.setBusinessId("bo" + run);
        cockpitDetails.save(detail);
        Map<String, Object> query = new HashMap<>();
        query.put("cockpitId", mainId);
        List<DvCockpitDetail> onMain = cockpitDetails.findByMap(query);
        assertEquals(1, onMain.size());
        assertEquals("bo" + run, onMain.get(0).getBusinessId());
        // The query map is reused with the other cockpit's id; the spare cockpit has no details,
        // so the filter is by cockpit and not by department.
        query.put("cockpitId", spareId);
        assertTrue(cockpitDetails.findByMap(query).isEmpty());

        // a template is kept and removed
        String templateId = templates.save(new DvCockpitTemplate());
        assertNotNull(templates.findById(templateId));
        assertTrue(templates.deleteById(templateId));
        assertNull(templates.findById(templateId));
    }
}
