package com.weltedex.entity.dv;

/**
 * Tree node of the dv module's trees (business categories, business objects). It is the resource
 * module's TreeNode (D7), kept under this name because the dv providers and interfaces import it.
 */
public class TreeNode extends com.weltedex.entity.resource.TreeNode {

    private static final long serialVersionUID = 1L;

    public TreeNode(String id, String name, String code, String pId, boolean isLeaf) {
        super(id, name, code, pId, isLeaf);
    }

    public TreeNode(String id, String name, String code, String pId, boolean isLeaf, boolean checked) {
        super(id, name, code, pId, isLeaf, checked);
    }
}
