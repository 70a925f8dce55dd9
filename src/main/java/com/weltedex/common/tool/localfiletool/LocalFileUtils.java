package com.weltedex.common.tool.localfiletool;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.DateUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listings of this machine's file system as FileInfo rows whose filePath and fileDir are the
 * entry's absolute path. Entries come sorted by name, each directory before its contents.
 */
public class LocalFileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Every file and directory under dir at any depth; a filter, when given, picks entries by name. */
    public static List<FileInfo> listFileAll(String dir, FilenameFilter filter) {
        List<FileInfo> list = new ArrayList<FileInfo>();
        collect(new File(dir), filter, false, list);
        return list;
    }

    /** Every directory under dir, at any depth. */
    public static List<FileInfo> listFileDirAll(String dir) {
        List<FileInfo> list = new ArrayList<FileInfo>();
        collect(new File(dir), null, true, list);
        return list;
    }

    private static void collect(File dir, FilenameFilter filter, boolean dirsOnly, List<FileInfo> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            boolean isDir = file.isDirectory();
            if ((!dirsOnly || isDir) && (filter == null || filter.accept(dir, file.getName()))) {
                FileInfo info = new FileInfo();
                info.setFileName(file.getName());
                info.setFilePath(file.getAbsolutePath());
                info.setFileDir(file.getAbsolutePath());
                info.setDir(isDir);
                info.setFileSize(isDir ? "0" : file.length() + "");
                info.setDate(DateUtil.longToDate(file.lastModified()));
                list.add(info);
            }
            if (isDir) {
                collect(file, filter, dirsOnly, list);
            }
        }
    }
}
