/*
 * Builds the column list and the attribute rows of a shapefile on any file source that
 * FileSourceAccess reaches, reading the binary headers by hand. getShapHeaders reads the shape
 * type from the .shp header, then walks the .dbf field descriptors. getShapRows walks the same
 * descriptors and then reads the fixed-length records that follow the header. Both find side files
 * through sidePart, which tries the lower-case and then the upper-case extension. Both pick a text
 * charset with charset before decoding any name or value, and each read opens and closes its own
 * stream.
 */
package com.weltedex.plugin.utils;

import com.weltedex.workflow.db.DataColumn;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Column headers of ESRI shapefiles of a file source, for the file-source screens. No shapefile
 * library is served here, so the two parts needed are read directly: the geometry type from the
 * 100-byte main file header (.shp) and the attribute fields from the dBASE table (.dbf) beside it.
 * The geometry comes first as column "the_geom" typed by its JTS class name (Point,
 * MultiLineString, MultiPolygon, MultiPoint). The .dbf text encoding is taken from the .cpg file,
 * else from the map's "encoding", else from the table's language driver byte, else UTF-8.
 */
public class FileShapUtil {

    private static final Logger log = Logger.getLogger(FileShapUtil.class);

    /**
     * Paths of the .shp files in the directory filepath.
     */
    public static List<String> getListFiles(Map<String, String> map) throws Exception {
        return FileSourceAccess.listFiles(map, ".shp");
    }

    /**
     * The geometry column and one DataColumn per attribute of the shapefile pathName (or
     * filepath); empty when it cannot be read.
     */
    public List<DataColumn> getShapHeaders(Map<String, String> map) {
        List<DataColumn> columns = new ArrayList<>();
        String path = null;
        try {
            path = FileSourceAccess.target(map);
            // Strips a trailing .shp in any case so side files can be found as base+ext; a path
            // without it is taken as the base, e.g. "/d/roads" and "/d/roads.SHP" both give base
            // "/d/roads".
            String base = path.toLowerCase().endsWith(".shp") ? path.substring(0, path.length() - 4) : path;
            String table = FileCSVUtil.baseName(base + ".shp");
            // Read first: a missing .shp or a wrong file code throws here, so the catch returns
            // the list before any column is added.
            int shapeType = shapeType(map, base + ".shp");
            DataColumn geometry = new DataColumn();
            geometry.setFieldName("the_geom");
            geometry.setFieldlableName("the_geom");
            // The geometry gets JDBC type OTHER; its kind is carried only by the JTS class name
            // set as the type name.
            geometry.setFieldType(Integer.valueOf(Types.OTHER));
            geometry.setFieldTypeName(geometryName(shapeType));
            geometry.setIsNull("true");
            geometry.setIsPk("false");
            geometry.setTableName(table);
            columns.add(geometry);

            // Without a .dbf only the geometry column is returned, logged as a warning rather than
            // an error.
            String dbf = sidePart(map, base, ".dbf");
            if (dbf == null) {
                log.warn("shapefile " + path + " has no .dbf table; only the geometry column is known");
                return columns;
            }
            // readHeader returns at least 33 bytes, so index 29 (the dBASE language driver byte)
            // and the first descriptor slot always exist.
            byte[] header = readHeader(map, dbf);
            String cpg = sidePart(map, base, ".cpg");
            Charset charset = charset(map, cpg, header[29] & 0xFF);
            // Field descriptors are 32 bytes each from offset 32, with the name in bytes 0-10, the
            // type letter at 11, the length at 16 and the decimal count at 17; the loop stops at
            // the 0x0D terminator or when a whole descriptor no longer fits in the bytes read.
            for (int off = 32; off + 32 <= header.length && header[off] != 0x0D; off += 32) {
                int nameLen = 0;
                // The name is zero-padded, so it ends at the first zero byte or after 11 bytes.
                while (nameLen < 11 && header[off + nameLen] != 0) {
                    nameLen++;
                }
                String name = new String(header, off, nameLen, charset).trim();
                char type = (char) (header[off + 11] & 0xFF);
                // Length and decimals are read unsigned, so a length byte of 0xFE gives 254 rather
                // than -2.
                int length = header[off + 16] & 0xFF;
                int decimals = header[off + 17] & 0xFF;
                columns.add(column(name, type, length, decimals, table));
            }
        } catch (Exception e) {
            log.error("cannot read the shapefile headers of " + path, e);
        }
        return columns;
    }

    /**
     * The attribute records of the shapefile pathName (or filepath), read from its .dbf table, each
     * a map of field name to trimmed text (deleted records skipped), for the shapefile input node
     * of the workflows. The geometry is not read.
     */
    public List<Map<String, Object>> getShapRows(Map<String, String> map) throws Exception {
        // Unlike getShapHeaders this throws on any read failure; only a missing .dbf quietly gives
        // an empty list.
        String path = FileSourceAccess.target(map);
        String base = path.toLowerCase().endsWith(".shp") ? path.substring(0, path.length() - 4) : path;
        String dbf = sidePart(map, base, ".dbf");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (dbf == null) {
            return rows;
        }
        byte[] header = readHeader(map, dbf);
        Charset charset = charset(map, sidePart(map, base, ".cpg"), header[29] & 0xFF);
        // Record count, header length and record length are little-endian in bytes 4-7, 8-9 and
        // 10-11 of the dBASE header; e.g. bytes 0x2C 0x01 at 8-9 give a header length of 44 + 256
        // = 300.
        int count = (header[4] & 0xFF) | ((header[5] & 0xFF) << 8) | ((header[6] & 0xFF) << 16) | ((header[7] & 0xFF) << 24);
        int headerLen = (header[8] & 0xFF) | ((header[9] & 0xFF) << 8);
        int recordLen = (header[10] & 0xFF) | ((header[11] & 0xFF) << 8);
        List<String> names = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        // Only names and lengths are kept, in descriptor order, because the fields of a record lie
        // back to back in that same order.
        for (int off = 32; off + 32 <= header.length && header[off] != 0x0D; off += 32) {
            int nameLen = 0;
            while (nameLen < 11 && header[off + nameLen] != 0) {
                nameLen++;
            }
            names.add(new String(header, off, nameLen, charset).trim());
            lengths.add(header[off + 16] & 0xFF);
        }
        // The table is opened a second time because readHeader closed its stream; records begin
        // headerLen bytes in, after the descriptors and terminator.
        try (InputStream in = FileSourceAccess.open(map, dbf)) {
            DataInputStream data = new DataInputStream(in);
            data.skipBytes(headerLen);
            byte[] record = new byte[recordLen];
            for (int r = 0; r < count; r++) {
                // readFully throws EOFException when the table holds fewer records than the count
                // says, and that exception reaches the caller.
                data.readFully(record);
                // The first byte of each record is the deletion flag; a '*' record is skipped but
                // still counts toward count.
                if (record[0] == '*') {
                    continue;
                }
                Map<String, Object> row = new java.util.LinkedHashMap<>();
                // Fields start after the flag byte, e.g. lengths 10 and 4 take bytes 1-10 and
                // 11-14; values stay text as stored, trimmed of padding, whatever the field type.
                int pos = 1;
                for (int i = 0; i < names.size(); i++) {
                    row.put(names.get(i), new String(record, pos, lengths.get(i), charset).trim());
                    pos += lengths.get(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The shape type of the main file header (file code 9994 big-endian, type little-endian at
     * byte 32).
     */
    private static int shapeType(Map<String, String> map, String shp) throws Exception {
        byte[] head = new byte[100];
        try (InputStream in = FileSourceAccess.open(map, resolve(map, shp))) {
            new DataInputStream(in).readFully(head);
        }
        ByteBuffer b = ByteBuffer.wrap(head);
        // The file code is big-endian and the shape type little-endian, so the buffer's byte order
        // is switched between the two reads.
        if (b.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
            throw new IOException(shp + " is not a shapefile");
        }
        return b.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
    }

    /**
     * Each plain shape type shares a JTS name with its Z and M variants (value +10 and +20), e.g.
     * 13 gives MultiLineString; polylines and polygons map to the Multi classes, and 0 or any
     * unlisted type gives Geometry.
     */
    private static String geometryName(int shapeType) {
        switch (shapeType) {
            case 1:
            case 11:
            case 21:
                return Point.class.getSimpleName();
            case 3:
            case 13:
            case 23:
                return MultiLineString.class.getSimpleName();
            case 5:
            case 15:
            case 25:
                return MultiPolygon.class.getSimpleName();
            case 8:
            case 18:
            case 28:
                return MultiPoint.class.getSimpleName();
            default:
                return Geometry.class.getSimpleName();
        }
    }

    /**
     * The table header of the .dbf: the 32-byte file header and the field descriptors up to
     * their 0x0D terminator.
     */
    private static byte[] readHeader(Map<String, String> map, String dbf) throws Exception {
        try (InputStream in = FileSourceAccess.open(map, dbf)) {
            DataInputStream data = new DataInputStream(in);
            byte[] head = new byte[32];
            data.readFully(head);
            // The header length in bytes 8-9 covers the file header, all descriptors and the
            // terminator; at least 33 bytes are allocated so offset 32 exists even when that
            // length is smaller.
            int headerLen = (head[8] & 0xFF) | ((head[9] & 0xFF) << 8);
            byte[] all = new byte[Math.max(33, headerLen)];
            System.arraycopy(head, 0, all, 0, 32);
            int n = 0;
            int want = all.length - 32;
            // Reads in a loop because one read may return fewer bytes than asked; on an early end
            // of file the remaining bytes stay zero.
            while (n < want) {
                int r = in.read(all, 32 + n, want - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return all;
        }
    }

    /**
     * Maps a dBASE type letter, case ignored, to a JDBC type: N(9,0) gives INTEGER, N(10,0) BIGINT
     * and N(12,2) DECIMAL, F and O give DOUBLE, and any unlisted letter, C included, gives
     * VARCHAR.
     */
    private static DataColumn column(String name, char type, int length, int decimals, String table) {
        DataColumn column = new DataColumn();
        column.setFieldName(name);
        column.setFieldlableName(name);
        int sqlType;
        String typeName;
        switch (Character.toUpperCase(type)) {
            case 'N':
                if (decimals > 0) {
                    sqlType = Types.DECIMAL;
                    typeName = "DECIMAL";
                } else if (length < 10) {
                    sqlType = Types.INTEGER;
                    typeName = "INTEGER";
                } else {
                    sqlType = Types.BIGINT;
                    typeName = "BIGINT";
                }
                break;
            case 'F':
            case 'O':
                sqlType = Types.DOUBLE;
                typeName = "DOUBLE";
                break;
            case 'I':
                sqlType = Types.INTEGER;
                typeName = "INTEGER";
                break;
            case 'L':
                sqlType = Types.BOOLEAN;
                typeName = "BOOLEAN";
                break;
            case 'D':
                sqlType = Types.DATE;
                typeName = "DATE";
                break;
            case '@':
            case 'T':
                sqlType = Types.TIMESTAMP;
                typeName = "TIMESTAMP";
                break;
            case 'M':
                sqlType = Types.LONGVARCHAR;
                typeName = "LONGVARCHAR";
                break;
            default:
                sqlType = Types.VARCHAR;
                typeName = "VARCHAR";
        }
        column.setFieldType(Integer.valueOf(sqlType));
        column.setFieldTypeName(typeName);
        // Size is "length,decimals" when decimals are present, e.g. "12,2", otherwise just the
        // length.
        column.setSize(decimals > 0 ? length + "," + decimals : String.valueOf(length));
        column.setIsNull("true");
        column.setIsPk("false");
        column.setTableName(table);
        return column;
    }

    /**
     * The side file base+ext (or its upper-case form), or null when there is none.
     */
    private static String sidePart(Map<String, String> map, String base, String ext) {
        // Only the exact lower-case and full upper-case extensions are tried, e.g. roads.dbf then
        // roads.DBF; on a remote source each exists call opens a connection.
        for (String candidate : new String[] {base + ext, base + ext.toUpperCase()}) {
            if (FileSourceAccess.exists(map, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static String resolve(Map<String, String> map, String shp) {
        if (FileSourceAccess.exists(map, shp)) {
            return shp;
        }
        // Replaces a four-character extension with .SHP; when neither name exists the original is
        // returned and the later open fails on it.
        String upper = shp.substring(0, shp.length() - 4) + ".SHP";
        return FileSourceAccess.exists(map, upper) ? upper : shp;
    }

    /**
     * Choice order is the .cpg text, then the map's encoding or charset key, then the language
     * driver byte, then UTF-8; an unsupported name falls through to the next step, while an
     * exception in the first two steps skips straight to the language driver.
     */
    private static Charset charset(Map<String, String> map, String cpg, int languageDriver) {
        try {
            if (cpg != null) {
                try (InputStream in = FileSourceAccess.open(map, cpg)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[256];
                    int r;
                    while ((r = in.read(buf)) > 0) {
                        out.write(buf, 0, r);
                    }
                    String name = out.toString("US-ASCII").trim();
                    // A bare code page number becomes a Java charset name: 936 is named GBK and
                    // other digits get a windows- prefix, e.g. 1252 becomes windows-1252; names
                    // such as UTF-8 are used as written.
                    if ("936".equals(name)) {
                        name = "GBK";
                    } else if (name.matches("\\d+")) {
                        name = "windows-" + name;
                    }
                    if (Charset.isSupported(name)) {
                        return Charset.forName(name);
                    }
                }
            }
            String encoding = FileSourceAccess.first(map, "encoding", "charset");
            if (encoding != null && Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        } catch (Exception e) {
            log.warn("cannot read the code page " + cpg + ": " + e.getMessage());
        }
        // Only the listed driver byte values are mapped; every other value, 0 included, gives
        // UTF-8.
        switch (languageDriver) {
            case 0x4D:
            case 0x7A:
                return Charset.forName("GBK");
            case 0x4F:
            case 0x78:
                return Charset.forName("Big5");
            case 0x01:
                return Charset.forName("IBM437");
            case 0x03:
            case 0x57:
                return Charset.forName("windows-1252");
            default:
                return Charset.forName("UTF-8");
        }
    }
}
