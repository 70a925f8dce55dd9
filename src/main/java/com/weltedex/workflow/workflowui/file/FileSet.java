package com.weltedex.workflow.workflowui.file;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of a file transfer node (read files from a source, or copy them to another store).
 */
public class FileSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
