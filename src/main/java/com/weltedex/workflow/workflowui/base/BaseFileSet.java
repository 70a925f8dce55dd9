package com.weltedex.workflow.workflowui.base;

import java.util.Map;

/**
 * Settings of a node that reads or writes files: the file source type code ("00000100" big file,
 * "22" small file, "00000101" HDFS, "00000102" FTP, "00000103" Windows share, "00000104" SSH,
 * "00000105" local), the file source id and the resolved connection settings (db_type, filepath, ip,
 * port, userName, password, file_es_* ...), filled in before the run.
 */
public abstract class BaseFileSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;

    private String fileType;
    private String fileSourceId;
    private Map<String, String> fileSourceMap;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSourceId() {
        return fileSourceId;
    }

    public void setFileSourceId(String fileSourceId) {
        this.fileSourceId = fileSourceId;
    }

    public Map<String, String> getFileSourceMap() {
        return fileSourceMap;
    }

    public void setFileSourceMap(Map<String, String> fileSourceMap) {
        this.fileSourceMap = fileSourceMap;
    }
}
