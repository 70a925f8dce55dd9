package com.weltedex.entity.contants;

import java.util.ArrayList;
import java.util.List;

/**
 * File source type codes (FileSource.sourceType) and their names.
 */
public final class FileType {

    private static final String[][] TYPES = {
            {"00000100", "Cloud big file"},
            {"00000101", "HDFS"},
            {"00000102", "FTP"},
            {"00000103", "Windows share"},
            {"00000104", "Linux (SFTP)"},
            {"00000105", "Local"},
            {"00000106", "IGFS"},
            {"22", "Cloud small file"},
    };

    private FileType() {
    }

    /**
     * The name of a type code, or null for an unknown code.
     */
    public static String getName(String code) {
        for (String[] t : TYPES) {
            if (t[0].equals(code)) {
                return t[1];
            }
        }
        return null;
    }

    public static List<CommonType> getFileSourceList() {
        List<CommonType> list = new ArrayList<CommonType>();
        for (String[] t : TYPES) {
            list.add(new CommonType(t[1], t[0]));
        }
        return list;
    }
}
