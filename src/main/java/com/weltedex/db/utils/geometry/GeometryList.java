/*
 * Wraps a list of geometries as one JTS Geometry whose JSON output comes from toString, which
 * writes an object with type "geometrycollection" and a geometries array. Box, Circle and nested
 * GeometryList members contribute their own JSON, and every other member is converted by GeoTools
 * GeometryJSON. GeometryUtil.getBoxs and getCircles return this type. The other Geometry overrides
 * return fixed values or do nothing.
 */
package com.weltedex.db.utils.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.CoordinateSequenceComparator;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryComponentFilter;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.GeometryFilter;

import java.util.List;

import org.geotools.geojson.geom.GeometryJSON;

/**
 * 异形几何集合GEOMETRYCOLLCETION
 */
public class GeometryList extends Geometry {
	
	/**
	 * Stored as passed and read only by toString, which needs it to be non-null.
	 */
	private List<Geometry> list;

	public GeometryList(List<Geometry> list, GeometryFactory factory) {
		super(factory);
		this.list = list;
	}
	
	@Override
	public String toString() {          //将geometry转为json格式
		StringBuffer sb = new StringBuffer("");
		GeometryJSON g = new GeometryJSON();
		sb.append("{\"type\": \"geometrycollection\",\"geometries\": [");
		for(Geometry geometry : list) {
			// Instance checks send the custom classes to their own toString, because each of them
			// builds its own JSON text.
			if(geometry instanceof Box || geometry instanceof Circle || geometry instanceof GeometryList) {
				sb.append(geometry.toString()).append(",");
			} else {
				sb.append(g.toString(geometry)).append(",");
			}
		}
		// Removes the comma left after the last member; with an empty list the buffer ends in "["
		// and the result is {"type": "geometrycollection","geometries": []}.
		if(sb.toString().endsWith(",")) {
			sb = new StringBuffer(sb.substring(0, sb.length() - 1));
		}
		sb.append("]}");
		return sb.toString();
	}

	@Override
	public String getGeometryType() {
		return null;
	}

	@Override
	public Coordinate getCoordinate() {
		return null;
	}

	@Override
	public Coordinate[] getCoordinates() {
		return new Coordinate[] {};
	}

	@Override
	public int getNumPoints() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when the list has no members.
		return false;
	}

	@Override
	public int getDimension() {
		return 0;
	}

	@Override
	public Geometry getBoundary() {
		return null;
	}

	@Override
	public int getBoundaryDimension() {
		return 0;
	}

	@Override
	public Geometry reverse() {
		return null;
	}

	@Override
	public boolean equalsExact(Geometry other, double tolerance) {
		return false;
	}

	@Override
	public void apply(CoordinateFilter filter) {

	}

	@Override
	public void apply(CoordinateSequenceFilter filter) {

	}

	@Override
	public void apply(GeometryFilter filter) {

	}

	@Override
	public void apply(GeometryComponentFilter filter) {
		
	}

	@Override
	public void normalize() {
		
	}

	@Override
	protected Envelope computeEnvelopeInternal() {
		return null;
	}

	@Override
	protected int compareToSameClass(Object o) {
		return 0;
	}

	@Override
	protected int compareToSameClass(Object o, CoordinateSequenceComparator comp) {
		return 0;
	}

}
