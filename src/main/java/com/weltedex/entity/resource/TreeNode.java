package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * A node of the trees the resource, dv and service pages draw: id, label, a code (source id, dept code
 * or ""), the parent id, the leaf flag, and optionally a checked flag and an icon.
 */
public class TreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String code;
    private String pId;
    private Boolean isLeaf;
    private boolean checked;
    private String icon;

    public TreeNode(String id, String name, String code, String pId, Boolean isLeaf) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.pId = pId;
        this.isLeaf = isLeaf;
    }

    public TreeNode(String id, String name, String code, String pId, boolean isLeaf, boolean checked) {
        this(id, name, code, pId, isLeaf);
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPId() {
        return pId;
    }

    public void setParentId(String parentId) {
        this.pId = parentId;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
