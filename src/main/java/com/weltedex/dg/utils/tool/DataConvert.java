/*
 * Maps cloud file-system entries into FileInfo tree nodes, one per entry in input order, with
 * files marked non-checkable and directories marked as expandable parents.
 */
package com.weltedex.dg.utils.tool;

import com.weltedex.common.tool.FileInfo;
import com.tscloud.sdk.cloudfs.CloudFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据转换处理器
 */
public class DataConvert {

    private static final Logger log = LoggerFactory.getLogger(DataConvert.class);

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static List<FileInfo> CloudFileConvertFileInfo(List<CloudFile> cloudFiles) {
        List<FileInfo> fileInfos=new ArrayList<>();
        for(CloudFile cloudFile:cloudFiles){
            FileInfo fileInfo = new FileInfo();
            boolean isFile = cloudFile.getFile();
            String name = cloudFile.getName();
            String path = cloudFile.getPath();
            String parent = cloudFile.getParent();
            // Entries with no parent get "0" as parent id, so they sit at the tree root.
            if (StringUtils.isBlank(parent)) parent = "0";
            // Text after the last dot: "report.tar.gz" gives "gz", and a name without a dot gives
            // an empty format.
            String format = StringUtils.substringAfterLast(name, ".");

            fileInfo.setNocheck(isFile);
            fileInfo.setName(name);
            fileInfo.setFileName(name);
            fileInfo.setPath(path);
            fileInfo.setDir(!isFile);
            fileInfo.setIsParent(!isFile);
            fileInfo.setId(cloudFile.getId());
            fileInfo.setParentId(parent);
            // SimpleDateFormat is not thread-safe and this static instance is shared by every
            // caller, so each format call holds its lock.
            synchronized (dateFormat) {
                fileInfo.setDate(dateFormat.format(cloudFile.getDate()));
            }
            fileInfo.setFileSize(cloudFile.getLength() + "");
            fileInfo.setFilePath(path);
            fileInfo.setFileFormat(format);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

}
