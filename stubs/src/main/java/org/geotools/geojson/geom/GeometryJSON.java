package org.geotools.geojson.geom;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Stands in for GeoTools' org.geotools.geojson.geom.GeometryJSON (gt-geojson), which Maven Central
 * does not serve. It writes a JTS 1.13 geometry as GeoJSON text (RFC 7946 geometry objects), e.g.
 * {"type":"Point","coordinates":[1.5,2.5]}. A z ordinate is written when the coordinate has one.
 */
public class GeometryJSON {

    public GeometryJSON() {
    }

    /**
     * GeoJSON of a Point, LineString, Polygon, their Multi forms or a GeometryCollection (members
     * written the same way). An empty geometry gets empty coordinates; other geometry classes
     * throw IllegalArgumentException.
     */
    public String toString(Geometry geometry) {
        StringBuilder sb = new StringBuilder();
        write(geometry, sb);
        return sb.toString();
    }

    private void write(Geometry g, StringBuilder sb) {
        if (g instanceof GeometryCollection && !(g instanceof MultiPoint || g instanceof MultiLineString
                || g instanceof MultiPolygon)) {
            sb.append("{\"type\":\"GeometryCollection\",\"geometries\":[");
            for (int i = 0; i < g.getNumGeometries(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(g.getGeometryN(i), sb);
            }
            sb.append("]}");
            return;
        }
        sb.append("{\"type\":\"").append(typeName(g)).append("\",\"coordinates\":");
        coordinates(g, sb);
        sb.append('}');
    }

    private String typeName(Geometry g) {
        if (g instanceof Point) {
            return "Point";
        } else if (g instanceof LineString) {
            return "LineString";
        } else if (g instanceof Polygon) {
            return "Polygon";
        } else if (g instanceof MultiPoint) {
            return "MultiPoint";
        } else if (g instanceof MultiLineString) {
            return "MultiLineString";
        } else if (g instanceof MultiPolygon) {
            return "MultiPolygon";
        }
        throw new IllegalArgumentException("Geometry type not supported: "
                + (g == null ? null : g.getClass().getName()));
    }

    private void coordinates(Geometry g, StringBuilder sb) {
        if (g instanceof Point) {
            if (g.isEmpty()) {
                sb.append("[]");
            } else {
                position(g.getCoordinate(), sb);
            }
        } else if (g instanceof LineString) {
            positions(g.getCoordinates(), sb);
        } else if (g instanceof Polygon) {
            Polygon p = (Polygon) g;
            sb.append('[');
            if (!p.isEmpty()) {
                positions(p.getExteriorRing().getCoordinates(), sb);
                for (int i = 0; i < p.getNumInteriorRing(); i++) {
                    sb.append(',');
                    positions(p.getInteriorRingN(i).getCoordinates(), sb);
                }
            }
            sb.append(']');
        } else {
            // MultiPoint, MultiLineString, MultiPolygon: the members' coordinate arrays.
            sb.append('[');
            for (int i = 0; i < g.getNumGeometries(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                coordinates(g.getGeometryN(i), sb);
            }
            sb.append(']');
        }
    }

    private void positions(Coordinate[] cs, StringBuilder sb) {
        sb.append('[');
        for (int i = 0; i < cs.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            position(cs[i], sb);
        }
        sb.append(']');
    }

    private void position(Coordinate c, StringBuilder sb) {
        sb.append('[').append(number(c.x)).append(',').append(number(c.y));
        if (!Double.isNaN(c.z)) {
            sb.append(',').append(number(c.z));
        }
        sb.append(']');
    }

    private String number(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new IllegalArgumentException("Coordinate is not a finite number: " + d);
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        return Double.toString(d);
    }
}
