/*
 * Models a circle as a JTS Geometry subclass that holds a centre coordinate and a radius kept as
 * text, and writes itself as a JSON object with type "circle". Emptiness, the point count and the
 * coordinate array all follow from whether the centre is null. GeometryUtil.getCircle creates
 * instances from text, and GeometryList embeds their JSON. The remaining Geometry overrides return
 * fixed values or do nothing.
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

public class Circle extends Geometry{

	private Coordinate coordinates;
	/**
	 * Holds the raw substring that GeometryUtil.getCircle cuts from its input, written out
	 * unchanged, so the JSON shows the radius as a string rather than a number.
	 */
	private String radius;
	
	/**
	 * Leaves the centre null, so the circle counts as empty with no coordinates.
	 */
	public Circle(GeometryFactory factory) {
		super(factory);
	}
	
	public Circle(Coordinate coordinates, String radius, GeometryFactory factory) {
		super(factory);
		this.coordinates = coordinates;
		this.radius = radius;
	}
	
	@Override
	public String getGeometryType() {
		return "circle";
	}

	@Override
	public Coordinate getCoordinate() {
		return this.coordinates;
	}
	
	public String getRadius() {
		return this.radius;
	}

	@Override
	public Coordinate[] getCoordinates() {
		// The radius has no coordinate form, so a non-empty circle reports only its centre.
		return isEmpty() ? new Coordinate[] {} : new Coordinate[] { getCoordinate() };
	}

	@Override
	public int getNumPoints() {
		return isEmpty() ? 0 : 1;
	}

	@Override
	public boolean isEmpty() {
		return getCoordinate() == null;		//判断是否中心点是否为空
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
	public String toString() {		//将circle转换为json格式
		Map<String, Object> map = new HashMap<>();
		map.put("type", getGeometryType());
		map.put("radius", this.radius);
		// Needs a non-null centre; centre (10,20) with radius "5" gives
		// {"type":"circle","radius":"5","coordinates":[10,20]}, with keys in whatever order the
		// HashMap yields.
		map.put("coordinates", new double[] {this.coordinates.getOrdinate(0), this.coordinates.getOrdinate(1)});
		return JSON.toJSONString(map);
	}

}
