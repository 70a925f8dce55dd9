package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Map;

/**
 * Stands in for GeoTools' org.geotools.geometry.jts.JTSFactoryFinder (gt-main), which Maven Central
 * does not serve. It hands out one shared JTS 1.13 GeometryFactory with the default floating
 * precision model and no SRID.
 */
public final class JTSFactoryFinder {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    private JTSFactoryFinder() {
    }

    /**
     * GeoTools takes factory hints here; the project passes null, and any hints are ignored.
     */
    public static GeometryFactory getGeometryFactory(Map<?, ?> hints) {
        return FACTORY;
    }
}
