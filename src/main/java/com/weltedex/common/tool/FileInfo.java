/*
 * Holds one file or folder entry as plain values: each getter and setter stores and returns its
 * field unchanged, and nothing is derived or validated, so callers keep related fields consistent
 * themselves. FtpFileUtils.listFileAndDirAll, for example, strips a leading slash from filePath
 * and copies the result into fileDir.
 */
package com.weltedex.common.tool;

import java.io.Serializable;

/**
 * A file or folder as the file browsers show it: a row of a listing and a node of the tree widget
 * (id, parentId, name, isParent, nocheck, checked, chkDisabled). It crosses Dubbo in lists and Page
 * rows, so it is Serializable.
 */
public class FileInfo implements Serializable {

    /**
     * A fixed version id, so serialized instances stay readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Together with parentId, it links tree nodes by value; nothing here checks that a node with
     * the parent id exists.
     */
    private String id;

    private String parentId;

    private String name;

    private String path;

    private String fileName;

    private String filePath;

    private String fileDir;

    /**
     * Kept as text: the class neither parses nor formats the size.
     */
    private String fileSize;

    private String fileFormat;

    /** Modification time as text, yyyy-MM-dd HH:mm:ss. */
    private String date;

    /**
     * Set independently of isParent; neither flag is derived from the other.
     */
    private boolean dir;

    /**
     * Read through getIsParent rather than isIsParent, so JavaBeans introspection names the
     * property isParent, the same as the field.
     */
    private boolean isParent;

    private boolean nocheck;

    /** "true" or "false". */
    private String checked;

    /** "true" or "false". */
    private String chkDisabled;

    /**
     * A no-argument constructor, so reflection-based frameworks can create an instance and then
     * call the setters.
     */
    public FileInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public boolean isNocheck() {
        return nocheck;
    }

    public void setNocheck(boolean nocheck) {
        this.nocheck = nocheck;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getChkDisabled() {
        return chkDisabled;
    }

    public void setChkDisabled(String chkDisabled) {
        this.chkDisabled = chkDisabled;
    }
}
