/*
 * Every public method resolves the file with FileSourceAccess.target and calls read, which copies
 * the source stream to a temporary file, checks its first bytes and hands it either to XlsReader
 * or to readXlsx. readXlsx maps relationship ids to part paths, lists the sheets in workbook
 * order, loads the shared-string table and lets readSheet fill a Workbook with up to maxRows
 * non-empty rows plus, per row, the columns typed as text. Callers treat row 0 as the header:
 * getExcelHeaders guesses a JDBC type per column from the sampled rows, and getExcelRows turns
 * every later row into a name-to-text map. getExcelSheetNames passes maxRows 0, so for .xlsx only
 * the workbook part is parsed.
 */
package com.weltedex.plugin.utils;

import com.weltedex.workflow.db.DataColumn;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Sheet names and column headers of Excel files of a file source, for the file-source screens.
 * The tree has no Excel library, so the .xlsx parts (Office Open XML: a zip of XML files) are
 * read here with the JDK's zip and StAX readers; the binary .xls format (BIFF8) is read by
 * XlsReader. The first row of the sheet holds the column names; types are guessed from up to 100
 * further rows. Besides the source keys (see FileSourceAccess) the map may name the sheet in
 * "sheetName" (default: the first sheet).
 */
public class FileExcelUtil {

    private static final Logger log = Logger.getLogger(FileExcelUtil.class);

    /**
     * getExcelHeaders asks read for SAMPLE_ROWS + 1 rows because the first row returned is the
     * header.
     */
    private static final int SAMPLE_ROWS = 100;

    /**
     * Paths of the .xls and .xlsx files in the directory filepath.
     */
    public List<String> getListFiles(Map<String, String> map) throws Exception {
        return FileSourceAccess.listFiles(map, ".xls", ".xlsx");
    }

    /**
     * Names of the sheets of the file pathName (or filepath), in workbook order; empty when it
     * cannot be read.
     */
    public List<String> getExcelSheetNames(Map<String, String> map) {
        String path = null;
        try {
            path = FileSourceAccess.target(map);
            return new ArrayList<>(read(map, path, null, 0).sheets);
        } catch (Exception e) {
            log.error("cannot read the sheets of " + path, e);
            return new ArrayList<>();
        }
    }

    /**
     * One DataColumn per column of the first row of the sheet; empty when it cannot be read.
     */
    public List<DataColumn> getExcelHeaders(Map<String, String> map) {
        List<DataColumn> columns = new ArrayList<>();
        String path = null;
        try {
            path = FileSourceAccess.target(map);
            Workbook book = read(map, path, FileSourceAccess.first(map, "sheetName"), SAMPLE_ROWS + 1);
            if (book.rows.isEmpty()) {
                return columns;
            }
            Map<Integer, String> header = book.rows.get(0);
            // Width is one past the highest header index, so gaps become generated names: header
            // cells at 0 and 3 give width 4, with columns 2 and 3 named column2 and column3.
            int width = 0;
            for (Integer col : header.keySet()) {
                width = Math.max(width, col + 1);
            }
            // Kinds start at 0, so a column with no sampled value stays 0 and column() maps it to
            // VARCHAR.
            int[] kinds = new int[width];
            for (int r = 1; r < book.rows.size(); r++) {
                for (Map.Entry<Integer, String> cell : book.rows.get(r).entrySet()) {
                    if (cell.getKey() < width) {
                        // A cell the sheet stores as text counts as 3 even if it looks numeric, so
                        // a shared string "007" keeps the column VARCHAR; cells right of the
                        // header width are ignored.
                        int kind = book.texts.get(r).contains(cell.getKey()) ? 3 : numberKind(cell.getValue());
                        kinds[cell.getKey()] = Math.max(kinds[cell.getKey()], kind);
                    }
                }
            }
            for (int c = 0; c < width; c++) {
                String name = header.get(c) == null ? "" : header.get(c).trim();
                columns.add(column(name.isEmpty() ? "column" + (c + 1) : name, kinds[c], book.sheet));
            }
        } catch (Exception e) {
            log.error("cannot read the Excel headers of " + path, e);
        }
        return columns;
    }

    private static int numberKind(String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return 0;
        }
        try {
            double d = Double.parseDouble(v);
            // Whole values under 1e15 are integers: "42" and "3.0" give 1, while "2.5" and "1e20"
            // give 2.
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? 1 : 2;
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    /**
     * Kinds 0 and 3 both end as VARCHAR; every column is nullable and not a key, and its table
     * name is the sheet name.
     */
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

    /**
     * The rows of the sheet sheetName (default: the first) of the file pathName (or filepath), each
     * a map of column name (first row) to cell text, for the Excel input node of the workflows.
     */
    public List<Map<String, Object>> getExcelRows(Map<String, String> map) throws Exception {
        // Integer.MAX_VALUE reads the whole sheet; unlike the header methods, errors here reach
        // the caller.
        Workbook book = read(map, FileSourceAccess.target(map), FileSourceAccess.first(map, "sheetName"), Integer.MAX_VALUE);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (book.rows.isEmpty()) {
            return rows;
        }
        Map<Integer, String> header = book.rows.get(0);
        int width = 0;
        for (Integer col : header.keySet()) {
            width = Math.max(width, col + 1);
        }
        // A row lacking a cell gets null for that column (cells.get returns null), and cells
        // beyond the header width are dropped.
        for (Map<Integer, String> cells : book.rows.subList(1, book.rows.size())) {
            Map<String, Object> row = new java.util.LinkedHashMap<>();
            for (int c = 0; c < width; c++) {
                String name = header.get(c) == null ? "" : header.get(c).trim();
                row.put(name.isEmpty() ? "column" + (c + 1) : name, cells.get(c));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * What was read of a workbook: the sheet names, the chosen sheet, its first rows (column
     * index to cell text) and, per row, the columns whose cells are text.
     */
    static class Workbook {
        final List<String> sheets = new ArrayList<>();
        String sheet;
        final List<Map<Integer, String>> rows = new ArrayList<>();
        final List<java.util.Set<Integer>> texts = new ArrayList<>();

        /**
         * rows and texts are parallel lists, so texts.get(r) describes rows.get(r); adding only
         * through addRow keeps their indexes aligned.
         */
        void addRow(Map<Integer, String> row, java.util.Set<Integer> textCols) {
            rows.add(row);
            texts.add(textCols);
        }
    }

    /**
     * Reads the sheet names and up to maxRows non-empty rows of the sheet (the first sheet when
     * sheet is null).
     */
    private static Workbook read(Map<String, String> map, String path, String sheet, int maxRows) throws Exception {
        // ZipFile needs a file rather than a stream, hence the copy; the suffix follows the path,
        // but the format is decided from the leading bytes below.
        File tmp = File.createTempFile("excel", path.toLowerCase().endsWith(".xls") ? ".xls" : ".xlsx");
        try {
            try (InputStream in = FileSourceAccess.open(map, path)) {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            byte[] magic = new byte[4];
            try (InputStream in = Files.newInputStream(tmp.toPath())) {
                // A file shorter than four bytes leaves zeros in magic and so goes to readXlsx,
                // where opening it as a zip fails.
                in.read(magic);
            }
            if ((magic[0] & 0xFF) == 0xD0 && (magic[1] & 0xFF) == 0xCF) {
                // OLE2 compound file: the binary .xls format.
                return XlsReader.read(tmp, sheet, maxRows);
            }
            return readXlsx(tmp, sheet, maxRows);
        } finally {
            // Deleting in finally removes the copy whether parsing succeeds or throws.
            tmp.delete();
        }
    }

    private static Workbook readXlsx(File file, String sheet, int maxRows) throws Exception {
        Workbook book = new Workbook();
        try (ZipFile zip = new ZipFile(file)) {
            // Maps each relationship Id of the workbook to its Target path, which the sheet
            // entries below refer to.
            Map<String, String> targets = new HashMap<>();
            XMLStreamReader rels = xml(zip, "xl/_rels/workbook.xml.rels");
            while (rels.hasNext()) {
                if (rels.next() == XMLStreamConstants.START_ELEMENT && "Relationship".equals(rels.getLocalName())) {
                    targets.put(rels.getAttributeValue(null, "Id"), rels.getAttributeValue(null, "Target"));
                }
            }
            Map<String, String> sheetParts = new LinkedHashMap<>();
            XMLStreamReader wb = xml(zip, "xl/workbook.xml");
            while (wb.hasNext()) {
                if (wb.next() == XMLStreamConstants.START_ELEMENT && "sheet".equals(wb.getLocalName())) {
                    String name = wb.getAttributeValue(null, "name");
                    String rid = null;
                    // The relationship id is matched by local name, so whatever namespace prefix
                    // the file uses does not matter.
                    for (int i = 0; i < wb.getAttributeCount(); i++) {
                        if ("id".equals(wb.getAttributeLocalName(i))) {
                            rid = wb.getAttributeValue(i);
                        }
                    }
                    String target = targets.get(rid);
                    if (target != null) {
                        // A target starting with "/" is relative to the zip root; others are
                        // relative to xl/, so "worksheets/sheet1.xml" becomes
                        // "xl/worksheets/sheet1.xml".
                        target = target.startsWith("/") ? target.substring(1) : "xl/" + target;
                    }
                    // A sheet whose id has no relationship is still listed but maps to null, and
                    // xml() throws if that sheet is chosen.
                    sheetParts.put(name, target);
                    book.sheets.add(name);
                }
            }
            if (maxRows <= 0 || book.sheets.isEmpty()) {
                return book;
            }
            // A null or unknown sheet name silently falls back to the first sheet.
            book.sheet = sheet != null && sheetParts.containsKey(sheet) ? sheet : book.sheets.get(0);
            List<String> shared = sharedStrings(zip);
            readSheet(xml(zip, sheetParts.get(book.sheet)), shared, book, maxRows);
        }
        return book;
    }

    private static List<String> sharedStrings(ZipFile zip) throws Exception {
        List<String> strings = new ArrayList<>();
        if (zip.getEntry("xl/sharedStrings.xml") == null) {
            return strings;
        }
        XMLStreamReader r = xml(zip, "xl/sharedStrings.xml");
        StringBuilder text = null;
        // Text inside rPh (phonetic runs) is skipped, so only the visible text of each si entry is
        // joined; rich-text runs are appended in document order.
        boolean inPhonetic = false;
        while (r.hasNext()) {
            int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                String name = r.getLocalName();
                if ("si".equals(name)) {
                    text = new StringBuilder();
                } else if ("rPh".equals(name)) {
                    inPhonetic = true;
                } else if ("t".equals(name) && text != null && !inPhonetic) {
                    text.append(r.getElementText());
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if ("si".equals(r.getLocalName()) && text != null) {
                    strings.add(text.toString());
                    text = null;
                } else if ("rPh".equals(r.getLocalName())) {
                    inPhonetic = false;
                }
            }
        }
        return strings;
    }

    private static void readSheet(XMLStreamReader r, List<String> shared, Workbook book, int maxRows) throws Exception {
        Map<Integer, String> row = null;
        java.util.Set<Integer> textCols = null;
        int col = -1;
        // A cell without an r reference takes the position right after the previous cell of the
        // row.
        int nextCol = 0;
        String type = null;
        String value = null;
        while (r.hasNext()) {
            int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                String name = r.getLocalName();
                if ("row".equals(name)) {
                    row = new HashMap<>();
                    textCols = new java.util.HashSet<>();
                    nextCol = 0;
                } else if ("c".equals(name) && row != null) {
                    String ref = r.getAttributeValue(null, "r");
                    col = ref == null ? nextCol : columnIndex(ref);
                    nextCol = col + 1;
                    type = r.getAttributeValue(null, "t");
                    value = null;
                } else if ("v".equals(name) && row != null) {
                    value = r.getElementText();
                } else if ("t".equals(name) && row != null && "inlineStr".equals(type)) {
                    // An inline string may be split over several t runs, which are concatenated.
                    value = (value == null ? "" : value) + r.getElementText();
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                String name = r.getLocalName();
                // Cells with neither v nor inline text are never put in the row, so empty cells
                // are simply absent from the map.
                if ("c".equals(name) && row != null && value != null) {
                    if ("s".equals(type)) {
                        // For shared-string cells v holds an index into the shared table; an
                        // out-of-range index yields "".
                        int index = Integer.parseInt(value.trim());
                        value = index < shared.size() ? shared.get(index) : "";
                    }
                    // String, inline, formula-string, boolean and error cells are marked as text,
                    // so a boolean column becomes VARCHAR rather than BIGINT; cells without t keep
                    // their v text and stay numeric candidates.
                    if ("s".equals(type) || "inlineStr".equals(type) || "str".equals(type) || "b".equals(type)
                            || "e".equals(type)) {
                        textCols.add(col);
                    }
                    row.put(col, value);
                } else if ("row".equals(name) && row != null) {
                    // Empty rows are neither stored nor counted toward maxRows, so an index in
                    // book.rows is not the sheet's row number.
                    if (!row.isEmpty()) {
                        book.addRow(row, textCols);
                        // Returning here leaves the rest of the sheet part unparsed.
                        if (book.rows.size() >= maxRows) {
                            return;
                        }
                    }
                    row = null;
                }
            }
        }
    }

    /**
     * Column index of a cell reference: "A1" is 0, "AB7" is 27.
     */
    static int columnIndex(String ref) {
        // Only the leading letters count, each as a base-26 digit from 1: for "AB7", A gives 1,
        // then 1 * 26 + 2 = 28, and subtracting 1 yields 27.
        int col = 0;
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++) {
            col = col * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        }
        return col - 1;
    }

    private static XMLStreamReader xml(ZipFile zip, String part) throws Exception {
        // A null part, such as a sheet without a relationship target, gets the same exception as
        // an absent zip entry.
        ZipEntry entry = part == null ? null : zip.getEntry(part);
        if (entry == null) {
            throw new IllegalArgumentException("not an Excel workbook: part " + part + " is missing");
        }
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTDs and external entities are turned off, so parsing a part never loads content from
        // outside the zip.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory.createXMLStreamReader(zip.getInputStream(entry), "UTF-8");
    }
}
