/*
 * Maps cloud file system entries to FileInfo display objects, one per entry and in input order. It
 * copies name, path, id, size and date, and derives the parent id, the directory flags and the
 * file extension.
 */
package com.weltedex.etl.utils.tool;

import com.weltedex.common.tool.FileInfo;
import com.tscloud.sdk.cloudfs.CloudFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataConvert {
    private static final Logger log = LoggerFactory.getLogger(DataConvert.class);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 云文件系统文件转换为页面显示文件对象
    public static List<FileInfo> CloudFileConvertFileInfo(List<CloudFile> cloudFiles) {
        // 页面显示文件对象
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();

        // cloudFiles must not be null; an empty list yields an empty result.
        for (CloudFile cloudFile : cloudFiles) {
            FileInfo fileInfo = new FileInfo();

            boolean isFile = cloudFile.getFile();
            String name = cloudFile.getName();
            String path = cloudFile.getPath();
            String parent = cloudFile.getParent();
            // Entries without a parent get the parent id "0".
            if (StringUtils.isBlank(parent)) {
                parent = "0";
            }
            // The extension is the text after the last dot: "report.tar.gz" gives "gz", and a name
            // with no dot gives "".
            String format = StringUtils.substringAfterLast(name, ".");
            // A file sets nocheck true and both directory flags false; a directory sets the
            // reverse.
            fileInfo.setNocheck(isFile);
            fileInfo.setName(name);
            fileInfo.setFileName(name);
            fileInfo.setPath(path);
            fileInfo.setDir(!isFile);
            fileInfo.setIsParent(!isFile);
            fileInfo.setId(cloudFile.getId());
            fileInfo.setParentId(parent);
            // A new formatter is built from the shared pattern on each call, so the static
            // SimpleDateFormat, which is not thread-safe, is never itself used to format.
            fileInfo.setDate(new SimpleDateFormat(dateFormat.toPattern()).format(cloudFile.getDate()));
            fileInfo.setFileSize(cloudFile.getLength() + "");
            fileInfo.setFilePath(path);
            fileInfo.setFileFormat(format);

            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

}
