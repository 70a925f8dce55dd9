package com.weltedex.plugin.utils;

import com.weltedex.workflow.db.DataColumn;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Column headers of CSV files of a file source, for the file-source screens. The first record
 * holds the column names; the column types are guessed from up to 100 data records (BIGINT,
 * DOUBLE, else VARCHAR). Quoted fields (RFC 4180) may hold the separator, quotes and line breaks.
 * Besides the source keys (see FileSourceAccess) the map may give "delimiter" (default ",") and
 * "encoding" (default UTF-8; a byte order mark wins).
 */
public class FileCSVUtil {

    private static final Logger log = Logger.getLogger(FileCSVUtil.class);

    private static final int SAMPLE_ROWS = 100;

    /**
     * Paths of the .csv files in the directory filepath.
     */
    public List<String> getListFiles(Map<String, String> map) throws Exception {
        return FileSourceAccess.listFiles(map, ".csv");
    }

    /**
     * The records of the file pathName (or filepath), each a map of column name (first record) to
     * field text, for the CSV input node of the workflows.
     */
    public List<Map<String, Object>> getCsvRows(Map<String, String> map) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        String delimiter = FileSourceAccess.first(map, "delimiter");
        char sep = delimiter == null ? ',' : unescape(delimiter);
        try (InputStream in = FileSourceAccess.open(map, FileSourceAccess.target(map))) {
            RecordReader reader = new RecordReader(reader(in, FileSourceAccess.first(map, "encoding", "charset")), sep);
            List<String> header = reader.next();
            List<String> record;
            while (header != null && (record = reader.next()) != null) {
                if (record.size() == 1 && record.get(0).isEmpty()) {
                    continue;
                }
                Map<String, Object> row = new java.util.LinkedHashMap<>();
                for (int i = 0; i < header.size(); i++) {
                    String name = header.get(i).trim();
                    if (name.isEmpty()) {
                        name = "column" + (i + 1);
                    }
                    row.put(name, i < record.size() ? record.get(i) : null);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * One DataColumn per column of the file pathName (or filepath); empty when it cannot be read.
     */
    public List<DataColumn> getCsvHeaders(Map<String, String> map) {
        List<DataColumn> columns = new ArrayList<>();
        String path = null;
        try {
            path = FileSourceAccess.target(map);
            String delimiter = FileSourceAccess.first(map, "delimiter");
            char sep = delimiter == null ? ',' : unescape(delimiter);
            try (InputStream in = FileSourceAccess.open(map, path)) {
                RecordReader reader = new RecordReader(reader(in, FileSourceAccess.first(map, "encoding", "charset")), sep);
                List<String> header = reader.next();
                if (header == null) {
                    return columns;
                }
                int[] kinds = new int[header.size()];
                List<String> record;
                int rows = 0;
                while (rows < SAMPLE_ROWS && (record = reader.next()) != null) {
                    rows++;
                    for (int i = 0; i < kinds.length && i < record.size(); i++) {
                        kinds[i] = Math.max(kinds[i], kind(record.get(i)));
                    }
                }
                String table = baseName(path);
                for (int i = 0; i < header.size(); i++) {
                    String name = header.get(i).trim();
                    if (name.isEmpty()) {
                        name = "column" + (i + 1);
                    }
                    columns.add(column(name, kinds[i], table));
                }
            }
        } catch (Exception e) {
            log.error("cannot read the CSV headers of " + path, e);
        }
        return columns;
    }

    /**
     * 0 empty, 1 integer, 2 decimal, 3 text; the widest kind of a column decides its type.
     */
    private static int kind(String value) {
        String v = value.trim();
        if (v.isEmpty()) {
            return 0;
        }
        if (v.matches("[-+]?\\d{1,18}")) {
            return 1;
        }
        if (v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
            return 2;
        }
        return 3;
    }

    private static DataColumn column(String name, int kind, String table) {
        DataColumn column = new DataColumn();
        column.setFieldName(name);
        column.setFieldlableName(name);
        if (kind == 1) {
            column.setFieldType(Integer.valueOf(Types.BIGINT));
            column.setFieldTypeName("BIGINT");
        } else if (kind == 2) {
            column.setFieldType(Integer.valueOf(Types.DOUBLE));
            column.setFieldTypeName("DOUBLE");
        } else {
            column.setFieldType(Integer.valueOf(Types.VARCHAR));
            column.setFieldTypeName("VARCHAR");
        }
        column.setIsNull("true");
        column.setIsPk("false");
        column.setTableName(table);
        return column;
    }

    static String baseName(String path) {
        String name = path.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static char unescape(String delimiter) {
        if ("\\t".equals(delimiter) || "tab".equalsIgnoreCase(delimiter)) {
            return '\t';
        }
        return delimiter.charAt(0);
    }

    /**
     * A reader of the stream in the charset its byte order mark names, else in encoding (UTF-8
     * when none is given).
     */
    static Reader reader(InputStream raw, String encoding) throws IOException {
        BufferedInputStream in = new BufferedInputStream(raw);
        in.mark(4);
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        in.reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            in.skip(3);
            charset = StandardCharsets.UTF_8;
        } else if (b0 == 0xFE && b1 == 0xFF) {
            charset = StandardCharsets.UTF_16;
        } else if (b0 == 0xFF && b1 == 0xFE) {
            charset = StandardCharsets.UTF_16;
        }
        return new BufferedReader(new InputStreamReader(in, charset));
    }

    /**
     * Reads one CSV record at a time.
     */
    static class RecordReader {
        private final Reader in;
        private final char sep;
        private int peeked = -2;

        RecordReader(Reader in, char sep) {
            this.in = in;
            this.sep = sep;
        }

        private int read() throws IOException {
            if (peeked != -2) {
                int c = peeked;
                peeked = -2;
                return c;
            }
            return in.read();
        }

        /**
         * The fields of the next record, or null at the end of the input.
         */
        List<String> next() throws IOException {
            List<String> fields = new ArrayList<>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            boolean any = false;
            int c;
            while ((c = read()) != -1) {
                any = true;
                if (quoted) {
                    if (c == '"') {
                        int n = read();
                        if (n == '"') {
                            field.append('"');
                        } else {
                            quoted = false;
                            peeked = n;
                        }
                    } else {
                        field.append((char) c);
                    }
                } else if (c == '"' && field.length() == 0) {
                    quoted = true;
                } else if (c == sep) {
                    fields.add(field.toString());
                    field.setLength(0);
                } else if (c == '\r' || c == '\n') {
                    if (c == '\r') {
                        int n = read();
                        if (n != '\n') {
                            peeked = n;
                        }
                    }
                    if (fields.isEmpty() && field.length() == 0) {
                        // A blank line is no record.
                        any = false;
                        continue;
                    }
                    fields.add(field.toString());
                    return fields;
                } else {
                    field.append((char) c);
                }
            }
            if (!any) {
                return null;
            }
            fields.add(field.toString());
            return fields;
        }
    }
}
