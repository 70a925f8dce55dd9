/*
 * Parses an .xls file held fully in memory in two layers. The constructor reads the compound-file
 * header and builds the sector allocation table. stream then walks the directory, loads the mini
 * stream and mini table from the root entry, and returns the named stream's bytes through chain or
 * miniChain. read scans the workbook globals for worksheet names, their offsets and the shared
 * strings; readSheet then walks one worksheet's records into rows sorted by row index, capped by
 * put. Segments reads strings that may be split across CONTINUE records, and miniStream and
 * miniFat are state that stream fills before a small stream is read.
 */
package com.weltedex.plugin.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reader of the binary Excel 97-2003 format (.xls) for FileExcelUtil: the OLE2 compound file
 * that holds the "Workbook" stream, and of that stream (BIFF8 records) the sheet names, the
 * shared strings and the cells of one sheet (text, numbers, RK numbers, booleans, formula
 * results).
 */
class XlsReader {

    private static final int END_OF_CHAIN = -2;

    /**
     * The whole file as a little-endian buffer; every sector read indexes into it.
     */
    private final ByteBuffer file;
    private final int sectorSize;
    private final int miniSectorSize;
    private final int miniCutoff;
    /**
     * fat[s] is the sector that follows s in its chain, negative for end of chain or unused.
     */
    private final int[] fat;
    /**
     * Empty until stream meets the root entry, so miniChain reads nothing before then.
     */
    private int[] miniFat = new int[0];
    private byte[] miniStream = new byte[0];

    private XlsReader(byte[] bytes) throws IOException {
        file = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Files under 512 bytes, or without the compound-file signature in the first four bytes,
        // are rejected.
        if (bytes.length < 512 || file.getInt(0) != 0xE011CFD0) {
            throw new IOException("not an OLE2 compound file");
        }
        // Sizes are stored as powers of two, e.g. a shift of 9 gives 512-byte sectors and 6 gives
        // 64-byte mini sectors.
        sectorSize = 1 << file.getShort(0x1E);
        miniSectorSize = 1 << file.getShort(0x20);
        miniCutoff = file.getInt(0x38);
        int fatSectors = file.getInt(0x2C);
        List<Integer> fatIds = new ArrayList<>();
        // The header holds up to 109 FAT sector ids from offset 0x4C; larger files continue the
        // list in DIFAT sectors.
        for (int i = 0; i < 109 && fatIds.size() < fatSectors; i++) {
            fatIds.add(file.getInt(0x4C + 4 * i));
        }
        int difat = file.getInt(0x44);
        int guard = 0;
        // Each DIFAT sector holds sectorSize/4 - 1 FAT ids, with the next DIFAT sector id in its
        // last slot, e.g. 127 ids per 512-byte sector; a negative id ends the list and the guard
        // stops a cyclic one.
        while (fatIds.size() < fatSectors && difat >= 0 && guard++ < 100000) {
            int per = sectorSize / 4 - 1;
            for (int i = 0; i < per && fatIds.size() < fatSectors; i++) {
                fatIds.add(file.getInt(offset(difat) + 4 * i));
            }
            difat = file.getInt(offset(difat) + 4 * per);
        }
        // Each FAT sector holds sectorSize/4 entries, e.g. two 512-byte FAT sectors give 256
        // entries.
        fat = new int[fatIds.size() * sectorSize / 4];
        int k = 0;
        for (int id : fatIds) {
            for (int i = 0; i < sectorSize / 4; i++) {
                fat[k++] = file.getInt(offset(id) + 4 * i);
            }
        }
    }

    private int offset(int sector) {
        // The header fills the first sector-sized block, so sector s starts one sector later, e.g.
        // sector 0 at byte 512 with 512-byte sectors.
        return (sector + 1) * sectorSize;
    }

    /**
     * Follows fat from start until a negative or out-of-range id, with the guard bounding a cyclic
     * chain by the table length; a sector cut by the end of the file is copied in part, and a size
     * of -1 keeps the whole chain, otherwise the result is cut to size.
     */
    private byte[] chain(int start, long size) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int sector = start;
        int guard = 0;
        while (sector >= 0 && sector < fat.length && guard++ < fat.length) {
            int from = offset(sector);
            int len = Math.min(sectorSize, file.capacity() - from);
            if (len <= 0) {
                break;
            }
            out.write(file.array(), from, len);
            sector = fat[sector];
        }
        byte[] all = out.toByteArray();
        return size >= 0 && size < all.length ? java.util.Arrays.copyOf(all, (int) size) : all;
    }

    /**
     * Mini sector s starts at s * miniSectorSize in miniStream, e.g. sector 3 at byte 192 with
     * 64-byte mini sectors; a sector running past the mini stream ends the walk.
     */
    private byte[] miniChain(int start, long size) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int sector = start;
        int guard = 0;
        while (sector >= 0 && sector < miniFat.length && guard++ < miniFat.length) {
            int from = sector * miniSectorSize;
            if (from + miniSectorSize > miniStream.length) {
                break;
            }
            out.write(miniStream, from, miniSectorSize);
            sector = miniFat[sector];
        }
        byte[] all = out.toByteArray();
        return size < all.length ? java.util.Arrays.copyOf(all, (int) size) : all;
    }

    /**
     * The stream named name (case ignored) of the compound file, or null.
     */
    private byte[] stream(String... names) {
        // The directory is the chain starting at the sector id at 0x30, read whole and scanned in
        // 128-byte entries.
        ByteBuffer dir = ByteBuffer.wrap(chain(file.getInt(0x30), -1)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] found = null;
        for (int e = 0; e + 128 <= dir.capacity(); e += 128) {
            int nameLen = dir.getShort(e + 64) & 0xFFFF;
            int type = dir.get(e + 66);
            int start = dir.getInt(e + 116);
            long size = dir.getInt(e + 120) & 0xFFFFFFFFL;
            // The name length counts UTF-16LE bytes including the terminating zero, so nameLen - 2
            // bytes are decoded, e.g. 18 for "Workbook", giving 16 bytes.
            String name = nameLen >= 2 ? new String(dir.array(), e, Math.min(64, nameLen - 2), StandardCharsets.UTF_16LE) : "";
            // Type 5 is the root entry, whose start and size locate the mini stream in regular
            // sectors; the mini table is the chain starting at the id at 0x3C, with its sector
            // count at 0x40.
            if (type == 5) {
                miniStream = chain(start, size);
                int[] mini = new int[0];
                byte[] mf = chain(file.getInt(0x3C), (long) file.getInt(0x40) * sectorSize);
                ByteBuffer b = ByteBuffer.wrap(mf).order(ByteOrder.LITTLE_ENDIAN);
                mini = new int[mf.length / 4];
                for (int i = 0; i < mini.length; i++) {
                    mini[i] = b.getInt(4 * i);
                }
                miniFat = file.getInt(0x40) > 0 ? mini : new int[0];
            } else if (type == 2 && found == null) {
                for (String n : names) {
                    if (n.equalsIgnoreCase(name)) {
                        // Streams below the cutoff size live in the mini stream, larger ones in
                        // regular sectors; only the first matching stream entry is kept.
                        found = size < miniCutoff ? null : chain(start, size);
                        if (found == null) {
                            // Small streams live in the mini stream, which the root entry (read
                            // first) holds.
                            found = miniChain(start, size);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Reads the sheet names and up to maxRows non-empty rows of the sheet (the first worksheet
     * when sheet is null) of the .xls file.
     */
    static FileExcelUtil.Workbook read(File path, String sheet, int maxRows) throws IOException {
        XlsReader ole = new XlsReader(Files.readAllBytes(path.toPath()));
        // Both the stream name Workbook and the older Book are accepted, compared without case.
        byte[] data = ole.stream("Workbook", "Book");
        if (data == null) {
            throw new IOException("no Workbook stream in " + path);
        }
        ByteBuffer wb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        FileExcelUtil.Workbook book = new FileExcelUtil.Workbook();
        List<Integer> positions = new ArrayList<>();
        List<String> sst = new ArrayList<>();
        int pos = 0;
        boolean firstBof = true;
        // Each BIFF record is a 2-byte type, a 2-byte length and the body; the scan covers only
        // the globals substream, stopping at its EOF (0x000A) or at a second BOF (0x0809), which
        // would begin a sheet.
        while (pos + 4 <= data.length) {
            int type = wb.getShort(pos) & 0xFFFF;
            int len = wb.getShort(pos + 2) & 0xFFFF;
            int body = pos + 4;
            if (type == 0x0809) {
                if (!firstBof) {
                    break;
                }
                firstBof = false;
            } else if (type == 0x000A) {
                break;
            } else if (type == 0x0085) {
                // A BOUNDSHEET body starts with the stream offset of the sheet's BOF, has the
                // sheet type at byte 5 and the name at 6 as a one-byte count plus flags byte; only
                // type 0, worksheets, are kept, so positions and sheets stay index-aligned.
                int sheetType = wb.get(body + 5);
                Segments s = new Segments(data, body + 6, len - 6);
                int cch = s.u8();
                boolean high = (s.u8() & 1) != 0;
                String name = s.chars(cch, high);
                if (sheetType == 0) {
                    positions.add(wb.getInt(body));
                    book.sheets.add(name);
                }
            } else if (type == 0x00FC) {
                // The shared string table goes on in the CONTINUE records (0x003C) right after it,
                // all read in order by one Segments; its body has the total count at 0, the unique
                // count at 4 and the strings from 8.
                List<int[]> parts = new ArrayList<>();
                parts.add(new int[] {body + 8, len - 8});
                int next = body + len;
                while (next + 4 <= data.length && (wb.getShort(next) & 0xFFFF) == 0x003C) {
                    int clen = wb.getShort(next + 2) & 0xFFFF;
                    parts.add(new int[] {next + 4, clen});
                    next += 4 + clen;
                }
                int unique = wb.getInt(body + 4);
                Segments s = new Segments(data, parts);
                // Stops when the bytes run out, so a short table gives fewer strings than unique.
                for (int i = 0; i < unique && !s.atEnd(); i++) {
                    sst.add(s.richString());
                }
            }
            pos = body + len;
        }
        // A maxRows of 0 or less asks only for the sheet names.
        if (maxRows <= 0 || book.sheets.isEmpty()) {
            return book;
        }
        // A sheet name not in the list gives index -1, which max turns into the first worksheet.
        int index = sheet == null ? 0 : Math.max(0, book.sheets.indexOf(sheet));
        book.sheet = book.sheets.get(index);
        readSheet(wb, positions.get(index), sst, book, maxRows);
        return book;
    }

    private static void readSheet(ByteBuffer wb, int start, List<String> sst, FileExcelUtil.Workbook book, int maxRows) {
        TreeMap<Integer, Map<Integer, String>> rows = new TreeMap<>();
        Map<Integer, Set<Integer>> texts = new HashMap<>();
        byte[] data = wb.array();
        int pos = start;
        int formulaRow = -1;
        int formulaCol = -1;
        boolean first = true;
        while (pos + 4 <= data.length) {
            int type = wb.getShort(pos) & 0xFFFF;
            int len = wb.getShort(pos + 2) & 0xFFFF;
            int b = pos + 4;
            // pos moves past the record before it is handled, so neither continue nor break
            // rereads it.
            pos = b + len;
            if (type == 0x0809) {
                if (!first) {
                    break;
                }
                first = false;
                continue;
            }
            if (type == 0x000A) {
                break;
            }
            // Cell records begin with row, column and format index, 6 bytes; shorter records are
            // skipped, except STRING (0x0207), which has no cell address.
            if (len < 6 && type != 0x0207) {
                continue;
            }
            int row = wb.getShort(b) & 0xFFFF;
            int col = wb.getShort(b + 2) & 0xFFFF;
            switch (type) {
                case 0x00FD:
                    // The shared string index sits at byte 6; an index beyond the table gives an
                    // empty string.
                    int isst = wb.getInt(b + 6);
                    put(rows, texts, row, col, isst < sst.size() ? sst.get(isst) : "", true, maxRows);
                    break;
                case 0x0204: {
                    // This string carries a 16-bit character count, unlike the 8-bit count of
                    // sheet names.
                    Segments s = new Segments(data, b + 6, len - 6);
                    int cch = s.u16();
                    boolean high = (s.u8() & 1) != 0;
                    put(rows, texts, row, col, s.chars(cch, high), true, maxRows);
                    break;
                }
                case 0x0203:
                    put(rows, texts, row, col, number(wb.getDouble(b + 6)), false, maxRows);
                    break;
                case 0x027E:
                    put(rows, texts, row, col, number(rk(wb.getInt(b + 6))), false, maxRows);
                    break;
                case 0x00BD: {
                    // After row and first column come 6-byte entries (format index, then RK value)
                    // and the last column in the final 2 bytes, so len = 6 + 6n; e.g. len 24 gives
                    // 3 cells in consecutive columns.
                    int count = (len - 6) / 6;
                    for (int i = 0; i < count; i++) {
                        put(rows, texts, row, col + i, number(rk(wb.getInt(b + 4 + 6 * i + 2))), false, maxRows);
                    }
                    break;
                }
                case 0x0205:
                    // Byte 7 set to 0 marks a boolean; nonzero marks an error code, and error
                    // cells are left out.
                    if (wb.get(b + 7) == 0) {
                        put(rows, texts, row, col, wb.get(b + 6) != 0 ? "TRUE" : "FALSE", true, maxRows);
                    }
                    break;
                case 0x0006:
                    // A result with 0xFFFF in its last two bytes is not a double: byte 6 gives the
                    // kind, 0 for a string that arrives in the next STRING record and 1 for a
                    // boolean at byte 8; other kinds add no cell.
                    if ((wb.getShort(b + 12) & 0xFFFF) == 0xFFFF) {
                        int kind = wb.get(b + 6);
                        if (kind == 0) {
                            formulaRow = row;
                            formulaCol = col;
                        } else if (kind == 1) {
                            put(rows, texts, row, col, wb.get(b + 8) != 0 ? "TRUE" : "FALSE", true, maxRows);
                        }
                    } else {
                        put(rows, texts, row, col, number(wb.getDouble(b + 6)), false, maxRows);
                    }
                    break;
                case 0x0207:
                    // The string goes to the cell of the last string formula; the pending address
                    // is then cleared, so a later STRING record without a formula is ignored.
                    if (formulaRow >= 0) {
                        Segments s = new Segments(data, b, len);
                        int cch = s.u16();
                        boolean high = (s.u8() & 1) != 0;
                        put(rows, texts, formulaRow, formulaCol, s.chars(cch, high), true, maxRows);
                        formulaRow = -1;
                    }
                    break;
                default:
                    break;
            }
        }
        // Rows come out in ascending row index, at most maxRows of them, each with the set of its
        // columns that held text.
        for (Map.Entry<Integer, Map<Integer, String>> row : rows.entrySet()) {
            if (book.rows.size() >= maxRows) {
                break;
            }
            book.addRow(row.getValue(), texts.getOrDefault(row.getKey(), new HashSet<>()));
        }
    }

    /**
     * Keeps only the maxRows lowest row indexes seen: with maxRows 2 and rows {0, 5}, a cell in
     * row 9 is dropped, while a cell in row 3 is added and row 5 is evicted with its text marks.
     * Cells of rows already kept are always stored.
     */
    private static void put(TreeMap<Integer, Map<Integer, String>> rows, Map<Integer, Set<Integer>> texts,
                            int row, int col, String value, boolean text, int maxRows) {
        if (rows.size() >= maxRows && !rows.containsKey(row) && row > rows.lastKey()) {
            return;
        }
        rows.computeIfAbsent(row, r -> new HashMap<>()).put(col, value);
        if (text) {
            texts.computeIfAbsent(row, r -> new HashSet<>()).add(col);
        }
        if (rows.size() > maxRows) {
            Integer last = rows.lastKey();
            rows.remove(last);
            texts.remove(last);
        }
    }

    /**
     * With bit 1 set the upper 30 bits are a signed integer, else the top 30 bits of a double
     * whose low 32 bits are zero; bit 0 divides by 100. E.g. 402 has bit 1 set and bit 0 clear and
     * gives 402 >> 2 = 100, while 403 gives 1.
     */
    private static double rk(int rk) {
        double value;
        if ((rk & 0x02) != 0) {
            value = rk >> 2;
        } else {
            value = Double.longBitsToDouble(((long) (rk & 0xFFFFFFFC)) << 32);
        }
        return (rk & 0x01) != 0 ? value / 100 : value;
    }

    private static String number(double d) {
        // Whole numbers below 1e15 print without a fraction, e.g. 3.0 becomes "3" while 2.5 stays
        // "2.5"; larger ones keep Java's double text such as "1.0E16".
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * Bytes of a record and its CONTINUE records; a string whose characters run into the next
     * part starts that part with a new flags byte.
     */
    static class Segments {
        /**
         * parts are [offset, length] pairs into data; part is the current pair and pos the
         * absolute read position.
         */
        private final byte[] data;
        private final List<int[]> parts;
        private int part;
        private int pos;

        Segments(byte[] data, int offset, int len) {
            this(data, singleton(offset, len));
        }

        Segments(byte[] data, List<int[]> parts) {
            this.data = data;
            this.parts = parts;
            this.pos = parts.get(0)[0];
        }

        private static List<int[]> singleton(int offset, int len) {
            List<int[]> list = new ArrayList<>();
            list.add(new int[] {offset, Math.max(0, len)});
            return list;
        }

        private int end() {
            return parts.get(part)[0] + parts.get(part)[1];
        }

        boolean atEnd() {
            // Moves on through used-up parts, empty ones included, and reports the end only when
            // the last part is exhausted.
            while (pos >= end() && part + 1 < parts.size()) {
                part++;
                pos = parts.get(part)[0];
            }
            return pos >= end();
        }

        int u8() {
            atEnd();
            // Past the end of data a zero is returned instead of throwing, so truncated records
            // read as zeros.
            return pos < data.length ? data[pos++] & 0xFF : 0;
        }

        int u16() {
            // Little-endian: the low byte comes first.
            return u8() | (u8() << 8);
        }

        int u32() {
            return u16() | (u16() << 16);
        }

        void skip(int n) {
            for (int i = 0; i < n; i++) {
                u8();
            }
        }

        String chars(int cch, boolean high) {
            StringBuilder sb = new StringBuilder(cch);
            for (int i = 0; i < cch; i++) {
                if (pos >= end()) {
                    if (part + 1 >= parts.size()) {
                        break;
                    }
                    part++;
                    pos = parts.get(part)[0];
                    // Bit 0 of that flags byte sets the width of the remaining characters, so one
                    // string may mix one-byte and two-byte characters.
                    high = (data[pos++] & 1) != 0;
                }
                if (high) {
                    int lo = data[pos++] & 0xFF;
                    // Two-byte characters are little-endian UTF-16 units; one-byte characters
                    // become the low byte with a zero high byte.
                    int hi = pos < data.length ? data[pos++] & 0xFF : 0;
                    sb.append((char) (lo | (hi << 8)));
                } else {
                    sb.append((char) (data[pos++] & 0xFF));
                }
            }
            return sb.toString();
        }

        /**
         * An XLUnicodeRichExtendedString of the shared string table; runs and phonetic data are
         * skipped.
         */
        String richString() {
            int cch = u16();
            int flags = u8();
            // Flag bit 3 adds a 16-bit count of formatting runs and bit 2 a 32-bit size of
            // phonetic data, both before the characters; each run is 4 bytes, so e.g. 2 runs and
            // 10 phonetic bytes mean 18 bytes skipped after the text.
            int runs = (flags & 0x08) != 0 ? u16() : 0;
            int ext = (flags & 0x04) != 0 ? u32() : 0;
            String s = chars(cch, (flags & 0x01) != 0);
            skip(4 * runs + ext);
            return s;
        }
    }
}
