/*
 * Represents a rectangle as a JTS Geometry subclass that stores its corner points in an array and
 * writes itself as a JSON object with type "envelope" and a two-row coordinate array. GeometryUtil
 * builds it for the envelope type and in getBoxs, and GeometryList embeds its toString output.
 * Coordinate access, isEmpty and toString read the array, while the other Geometry overrides
 * return fixed values or do nothing.
 */
package com.weltedex.db.utils.geometry;

import com.alibaba.fastjson.JSON;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.CoordinateSequenceComparator;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryComponentFilter;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.GeometryFilter;

import java.util.HashMap;
import java.util.Map;

public class Box extends Geometry{

	private static final long serialVersionUID = 1L;
	/**
	 * Corners in input order: getBoxs always passes two, while the envelope branch of
	 * GeometryUtil.getGeometry passes every parenthesised pair it finds.
	 */
	protected Coordinate[] points;

	/**
	 * Leaves points null, so isEmpty is true and getCoordinate returns null.
	 */
	public Box(GeometryFactory factory) {
		super(factory);
	}

	public Box(Coordinate[] points, GeometryFactory factory) {
		super(factory);
		this.points = points;
	}

	@Override
	public String getGeometryType() {
		return "envelope";
	}

	@Override
	public Coordinate getCoordinate() {    //返回第一个角点，为空时返回null
		return points == null || points.length == 0 ? null : points[0];
	}

	@Override
	public Coordinate[] getCoordinates() {
		return points;
	}

	@Override
	public int getNumPoints() {
		// Reads the length directly, so it needs a non-null array, unlike isEmpty.
		return points.length;
	}

	@Override
	public boolean isEmpty() {		//判断是否为一个空box，如果point为null或者长度为0，则为空
		return this.points == null || this.points.length == 0;
	}

	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public Geometry getBoundary() {
		return null;
	}

	@Override
	public int getBoundaryDimension() {
		return 1;
	}

	
	@Override
	public Geometry reverse() {
		return null;
	}

	@Override
	public boolean equalsExact(Geometry geom, double tolerance) {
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
	protected int compareToSameClass(Object o, CoordinateSequenceComparator c) {
		return 0;
	}
	
	@Override
	public String toString() {		//将box转换为json格式
		Map<String, Object> map = new HashMap<>();
		map.put("type", getGeometryType());
		// Writes only ordinates 0 and 1 of the first two corners, so a z value and any further
		// corners are left out; corners (1,2) and (3,4) give coordinates [[1,2],[3,4]].
		map.put("coordinates", new double[][] {{points[0].getOrdinate(0), points[0].getOrdinate(1)},{points[1].getOrdinate(0), points[1].getOrdinate(1)}});
		return JSON.toJSONString(map);
	}

}
