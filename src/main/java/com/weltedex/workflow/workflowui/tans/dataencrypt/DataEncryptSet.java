package com.weltedex.workflow.workflowui.tans.dataencrypt;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of a data encryption node.
 */
public class DataEncryptSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
