/*
 * Parses text forms of geometries into JTS objects and into the custom Box, Circle and
 * GeometryList types. getGeometry dispatches on a lower-case type name to private helpers. These
 * helpers pull "x,y" pairs from between parentheses, split double-quoted groups, cut a circle out
 * of its wrapper, or read WKT with a hex WKB fallback. getBoxs and getCircles build collections
 * from quoted groups. One shared instance, reached through getInstance, holds the single
 * GeometryFactory that every result is built with.
 */
package com.weltedex.db.utils.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geotools.geometry.jts.JTSFactoryFinder;

public class GeometryUtil {
	
	private GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed object.
	 */
	private static volatile GeometryUtil instance;
	  
    private GeometryUtil(){ }
  
    public static GeometryUtil getInstance(){         //获取GeometryUtil对象
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {  
            synchronized (GeometryUtil.class) {  
                if (instance == null) {  
                    instance = new GeometryUtil();  
                }  
            }  
        }  
        return instance;
    }
	
    /**
     * 通过传进来的geometry类型建立相同的geometry对象
     * @param geometryType
     * @param str
     * @return
     * @throws Exception
     */
	public Geometry getGeometry(String geometryType, String str) throws Exception {
		// Names are compared case-sensitively; any other value, including null, ends in the
		// RuntimeException.
		if("point".equals(geometryType)) {
			return geometryFactory.createPoint(getPoint(str));
		} else if ("multipoint".equals(geometryType)) {
			return geometryFactory.createMultiPoint(getCoordinates(str).toArray(new Coordinate[0]));
		} else if("linestring".equals(geometryType)) {
			return geometryFactory.createLineString(getCoordinates(str).toArray(new Coordinate[0]));
		} else if ("multilinestring".equals(geometryType)) {
			return geometryFactory.createMultiLineString(getLineString(str).toArray(new LineString[0]));
		} else if("polygon".equals(geometryType)) {
			// All pairs form the shell ring in order, and JTS rejects a ring whose last pair
			// differs from its first, so input has to look like "(0,0)(1,0)(1,1)(0,0)".
			return geometryFactory.createPolygon(getCoordinates(str).toArray(new Coordinate[0]));
		} else if ("multipolygon".equals(geometryType)) {
			return geometryFactory.createMultiPolygon(getPolygons(str).toArray(new Polygon[0]));
		} else if ("envelope".equals(geometryType)) {
			// Input "(1,2),(3,4)" gives a Box with corners (1,2) and (3,4).
			return new Box(getCoordinates(str).toArray(new Coordinate[0]), geometryFactory);
		} else if ("circle".equals(geometryType)) {
			return getCircle(str);
		} else if ("geometry".equals(geometryType)) {
			return getGeometry(str);
		} else {
			throw new RuntimeException("geometryType error.");
		}
	}
	
	/**
	 * 将json字符串的wellknowtext或wellknowbinary转为geometry
	 * @param str
	 * @return
	 * @throws Exception
	 */
	private Geometry getGeometry(String str) throws Exception {
		// WKT is tried first; only a ParseException leads to reading the same text as hexadecimal
		// WKB.
		try {
			WKTReader reader = new WKTReader();
			return reader.read(str);
		} catch (ParseException e) {
			WKBReader wb = new WKBReader();
			return wb.read(hexStringToByte(str));
		}
	}
	
	/**
	 * 将十六进制字符串转为字节数组
	 * @param hexString
	 * @return
	 */
	private byte[] hexStringToByte(String hexString) {
		// Two hex digits form one byte, high digit first, so "1F" gives (1 << 4) | 15 = 31; with
		// an odd length the integer division drops the last digit.
		int len = (hexString.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hexString.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private int toByte(char c) {
		// Digits may be 0-9 or A-F in either case, and the index in the string is the digit's value.
		byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
		return b;
	}
	  
	/**
	 * 多个box
	 * @param boxs
	 * @return
	 */
	public Geometry getBoxs(String boxs) {
		List<Geometry> list = new ArrayList<>();
		Pattern p = Pattern.compile("\"[^\"]*\"");          //匹配条件，将“”中间的全部取出，每一个“”中间全部字符代表一组box
		Matcher m = p.matcher(boxs);
		while(m.find()) {
			List<Coordinate> coordinates = getCoordinates(m.group());
			// A group with an odd number of pairs adds no box; an even count is cut into
			// consecutive pairs, so four pairs a, b, c, d give boxes a-b and c-d.
			if(coordinates.size() % 2 == 0) {
				int n = coordinates.size() / 2;
				for(int i = 0; i < n; i++) {
					Coordinate[] coordinate = new Coordinate[] {coordinates.get(2 * i), coordinates.get(2 * i + 1)};
					list.add(new Box(coordinate, geometryFactory));
				}
			}
		}
		// Returned even when nothing matched, giving an empty collection.
		Geometry geometry = new GeometryList(list, geometryFactory);
		return geometry;
	}
	
	/**
	 * 多个circle
	 * @param circles
	 * @return
	 */
	public Geometry getCircles(String circles) {
		List<Geometry> list = new ArrayList<>();
		// The quote characters stay outside the captured group, so each group reaches getCircle without
		// them.
		Pattern p = Pattern.compile("\\\"([^\\\"]+)\\\"");
		Matcher m = p.matcher(circles);
		while(m.find()) {
			Circle circle = getCircle(m.group(1));
			list.add(circle);
		}
		Geometry geometry = new GeometryList(list, geometryFactory);
		return geometry;
	}
	
	private Coordinate getPoint(String str) {
		str = str.substring(1, str.length() -1 );    //将str中括号的剔除，将得到实际的坐标字符串
		Coordinate coordinate = getCoordinate(str);
		return coordinate;
	}
	
	private Coordinate getCoordinate(String str) {
		String[] coordinate = str.split(",");           //按,拆分出x、y建立Coordinate
		// trim allows spaces around each number, and anything after the second value, such as a
		// third ordinate, is ignored.
		return new Coordinate(Double.parseDouble(coordinate[0].trim()), Double.parseDouble(coordinate[1].trim()));
	}
	
	private List<Polygon> getPolygons(String str) {
		List<Polygon> list = new ArrayList<>();
		Pattern p = Pattern.compile("\"[^\"]*\"");
		Matcher m = p.matcher(str);                    //匹配条件，将“”中间的全部取出，每一个“”中间全部字符代表一个多边形
		while(m.find()) {
			List<Coordinate> coordinates = getCoordinates(m.group());
			// Each quoted group must hold a closed ring, as in the polygon branch of getGeometry.
			list.add(geometryFactory.createPolygon(coordinates.toArray(new Coordinate[0])));
		}
		return list;
	}
	
	private Circle getCircle(String str) {
		// Drops the outer wrapper, then takes the centre from between the first character and the
		// one before the last comma: "[(10,20),5]" becomes "(10,20),5", giving centre "10,20" and
		// radius "5".
		str = str.substring(1, str.length() -1);
		int index = str.lastIndexOf(",");
		String cc = str.substring(1, index -1);
		String radius = str.substring(index + 1, str.length());
		Coordinate coordinate = getCoordinate(cc);
		return new Circle(coordinate, radius, geometryFactory);
	}
	
	private List<LineString> getLineString(String str) {
		List<LineString> list = new ArrayList<>();
		List<Coordinate> coordinates = getCoordinates(str);
		// Pairs points the same way as getBoxs: "(0,0)(1,1)(2,2)(3,3)" yields segments 0,0-1,1 and
		// 2,2-3,3, while an odd count yields no lines.
		if(coordinates.size() % 2 == 0) {
			int n = coordinates.size() / 2;
			for(int i = 0; i < n; i++) {
				Coordinate[] coordinate = new Coordinate[] {coordinates.get(2 * i), coordinates.get(2 * i + 1)};
				list.add(geometryFactory.createLineString(coordinate));
			}
		}
		return list;
	}
	
	/**
	 * 通过正则查找()中间的字符串，解析出的坐标放入list
	 * @param str
	 * @return
	 */
	private List<Coordinate> getCoordinates(String str) {
		List<Coordinate> coordinates = new ArrayList<>();
		Pattern p = Pattern.compile("(?<=\\()([^\\(]+?)(?=\\))");        //正则表达式，返回()中间的字符串
		Matcher m = p.matcher(str);
		// The lookarounds keep the parentheses out of each match and the body cannot contain "(",
		// so "((1,2))" still yields 1,2 and text outside parentheses, such as quote marks, is
		// skipped.
		while(m.find()) {
			coordinates.add(getCoordinate(m.group()));
		}
		return coordinates;
	}
}
