/*
 * Loads the chart gallery twice through the start step, then reads it back through the image
 * providers. It checks that hidden categories and charts are left out and that a chart keeps its
 * category, thumbnail path, show flag and option JSON. It also checks the common charts and the
 * size of the category tree. The helper turns a list of images into a sorted list of their codes,
 * so no assert depends on the order the providers return.
 */
package com.weltedex.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.dubbo.interprovider.dv.IDvImageCategoryProvider;
import com.weltedex.dubbo.interprovider.dv.IDvImageDetailProvider;
import com.weltedex.dv.utils.init.DVInitReve;
import com.weltedex.entity.dv.DvImageCategory;
import com.weltedex.entity.dv.DvImageDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J7: the chart gallery (configs/charts.xml) loaded by the start step DVInitReve into image categories and
 * images, and read back by category and as the common charts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class ChartGalleryJobTest {

    @Autowired
    private IDvImageCategoryProvider categories;
    @Autowired
    private IDvImageDetailProvider images;

    /**
     * Sorting makes the comparisons order-free: the line charts come back as [line-area,
     * line-basic] whatever order the provider used.
     */
    private static List<String> codes(List<DvImageDetail> details) {
        List<String> codes = new ArrayList<>();
        for (DvImageDetail d : details) {
            codes.add(d.getCode());
        }
        Collections.sort(codes);
        return codes;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chartGallery() throws Exception {
        // loaded twice, as on two starts: the second load replaces the first
        new DVInitReve().init();
        // The second load must replace the first rather than add to it; otherwise each code would
        // appear twice and the list comparisons below would fail.
        new DVInitReve().init();

        // The map holds the visible categories under "categorys" and a map from category id to its
        // charts under "charts"; the unchecked casts below rely on those value types.
        Map<String, Object> all = images.getAllChartInfo();
        Set<String> categoryIds = new HashSet<>();
        for (DvImageCategory c : (List<DvImageCategory>) all.get("categorys")) {
            categoryIds.add(c.getId());
        }
        // a hidden category (map) is left out
        assertEquals(new HashSet<>(Arrays.asList("line", "bar", "pie")), categoryIds);
        Map<String, List<DvImageDetail>> charts = (Map<String, List<DvImageDetail>>) all.get("charts");
        assertEquals(Arrays.asList("line-area", "line-basic"), codes(charts.get("line")));
        // a hidden chart (bar-stack) is left out
        List<DvImageDetail> bars = charts.get("bar");
        assertEquals(Collections.singletonList("bar-basic"), codes(bars));
        DvImageDetail bar = bars.get(0);
        assertEquals("bar", bar.getCategoryId());
        assertEquals("images/charts/bar-basic.png", bar.getThumbnailUrl());
        // The show flag is the string "1", not a boolean.
        assertEquals("1", bar.getIsShow());
        assertTrue(bar.getOptionJson().contains("\"type\":\"bar\""));

        List<String> common = codes(images.getCommonChartInfo());
        // The common set crosses categories, one basic chart each from line, bar and pie, while
        // line-area is a line chart that is not common.
        assertEquals(Arrays.asList("bar-basic", "line-basic", "pie-basic"), common);
        assertFalse(common.contains("line-area"));

        // The tree has three entries, the same count as the visible categories above.
        assertEquals(3, categories.getImageCatagoryTree().size());
    }
}
