package com.weltedex.db.utils;

import java.util.Locale;
import java.util.Map;

/**
 * Elasticsearch field types for the columns of an index rule. Simple columns take their type from
 * configs/typeMapping.xml (through TypeMappingReader); geometric columns are marked by their rule
 * column type: the geo point marker, or a shape name (point, polygon, envelope, circle, ...).
 */
public class DB2ESTypeMapping {

    /** Rule column type of a column copied as it is (IndexRuleProviderImpl writes it). */
    public static final String SIMPLE_MAPPING = "simpleMapping";
    /** Rule column type of a column indexed as geo_point. */
    public static final String GEO_POINT = "geo_point";

    /** Elasticsearch type of a column type the table does not list. */
    private static final String DEFAULT_TYPE = "keyword";

    private DB2ESTypeMapping() {
    }

    /**
     * The Elasticsearch type of a column. dbKind is the database's name (DataTypeUtil.getTypeStr)
     * or its type code; columnType is the column's type. A size or precision suffix and an
     * UNSIGNED word are dropped when the full type is not listed, e.g. "VARCHAR(64)" is read as
     * VARCHAR. Unknown databases and types give keyword.
     */
    public static String getType(String dbKind, String columnType) {
        String code = TypeMappingReader.codeOf(dbKind);
        Map<String, String> types = code == null ? null : TypeMappingReader.read().get(code);
        if (types == null || columnType == null) {
            return DEFAULT_TYPE;
        }
        String type = columnType.trim().toUpperCase(Locale.ROOT);
        String es = types.get(type);
        if (es == null) {
            String base = type.replaceAll("\\(.*?\\)", "").replaceAll("\\s+", " ").trim();
            es = types.get(base);
            if (es == null) {
                es = types.get(base.replace(" UNSIGNED", "").replace(" ZEROFILL", "").trim());
            }
        }
        return es == null ? DEFAULT_TYPE : es;
    }

    /**
     * True for a rule column copied as it is, whose type comes from getType.
     */
    public static boolean isSimpleMapping(String columnType) {
        return SIMPLE_MAPPING.equalsIgnoreCase(columnType);
    }

    /**
     * True for a rule column indexed as geo_point ("geo_point" or "geoPoint"); its value is point
     * text such as "(116.3,39.9)".
     */
    public static boolean isGeoPoint(String columnType) {
        return columnType != null && columnType.replace("_", "").equalsIgnoreCase("geopoint");
    }
}
