/*
 * Feeds its base reader the attribute records of shapefiles: both overrides pass the source map
 * unchanged to FileShapUtil, list statically and read through a new instance.
 */
package com.weltedex.plugin.action;

import com.weltedex.plugin.utils.FileShapUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin shp_select: the attribute records (.dbf) of shapefiles, see FileRowsReader.
 */
public class ShapeSelectPlugin extends FileRowsReader {

    public ShapeSelectPlugin() {
    }

    @Override
    protected List<String> list(Map<String, String> source) throws Exception {
        return FileShapUtil.getListFiles(source);
    }

    @Override
    protected List<Map<String, Object>> read(Map<String, String> source) throws Exception {
        // A new FileShapUtil is made on each call, so this plugin holds no reader state between
        // reads.
        return new FileShapUtil().getShapRows(source);
    }
}
