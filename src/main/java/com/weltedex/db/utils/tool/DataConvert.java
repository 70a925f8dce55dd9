/*
 * Converts a list of cloud file entries into FileInfo records for the business-layer file tree,
 * one record per entry and in input order. Each record gets directory flags, a parent id, a
 * formatted date, a size string and an extension. A shared date formatter is locked around each
 * use.
 */
package com.weltedex.db.utils.tool;

import com.weltedex.common.tool.FileInfo;
import com.tscloud.sdk.cloudfs.CloudFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataConvert {
    private static final Logger log = LoggerFactory.getLogger(DataConvert.class);

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance is only used inside a
     * synchronized block.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 云端文件树转业务层文件树结构
     */
    public static List<FileInfo> CloudFileConvertFileInfo(List<CloudFile> CloudFiles){
        List<FileInfo> fileInfos = new ArrayList<>();
        Iterator<CloudFile> iterator = CloudFiles.iterator();
        while (iterator.hasNext()){
            FileInfo fileInfo = new  FileInfo();
            CloudFile cloudFile = iterator.next();
           boolean isFile = cloudFile.getFile();
            String name = cloudFile.getName();
            String path = cloudFile.getPath();
            String parent = cloudFile.getParent();//父路径
            // Entries with no parent get the parent id "0", so every record carries a non-blank
            // parent id.
            if(StringUtils.isBlank(parent)){
                parent = "0";
            }
            // This takes the text after the last dot, so "report.final.pdf" gives "pdf"; a name
            // with no dot gives an empty format.
            String format = StringUtils.substringAfterLast(name,".");
            // Files are marked nocheck and not a parent, and directories get the reverse flags.
            fileInfo.setNocheck(isFile);
            fileInfo.setName(name);
            fileInfo.setFileName(name);
            fileInfo.setPath(path);
            fileInfo.setDir(!isFile);
            fileInfo.setIsParent(!isFile);
            fileInfo.setId(cloudFile.getId());
            fileInfo.setParentId(parent);
            synchronized (dateFormat) {
                fileInfo.setDate(dateFormat.format(cloudFile.getDate()));
            }
            fileInfo.setFileSize(cloudFile.getLength() +"");
            fileInfo.setFilePath(path);
            fileInfo.setFileFormat(format);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }


}
