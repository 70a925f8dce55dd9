package com.weltedex.common.utils;

import java.io.File;

public class FileUtil {

    public static File getFile(String fileName, String dir) {
        return com.weltedex.common.tool.FileUtil.getFile(fileName, dir);
    }

    public static void deleteFile(String dir, String fileName) {
        new File(dir, fileName).delete();
    }

    public static void newFolder(String path) {
        new File(path).mkdirs();
    }
}
