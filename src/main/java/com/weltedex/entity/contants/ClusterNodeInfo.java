package com.weltedex.entity.contants;

import java.io.Serializable;

/**
 * Details of a cluster node, returned by ClusterNodeUtil.getClusterNodeInfo(ip) and passed through Dubbo.
 */
public class ClusterNodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
