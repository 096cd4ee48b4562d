package com.elverel.tabadmin.webapp.viewmodels;

import com.google.gson.annotations.SerializedName;

/**
 * An answer of the cluster administration server.
 */
public class TsmResponse
{
    /**
     * Each endpoint fills only its own part, leaving the other null. Node.query returns an empty
     * instance on 404.
     */
    @SerializedName("clusterPorts")
    private ClusterPortsType m_clusterPorts;

    @SerializedName("nodeInfo")
    private NodeInfoType m_nodeInfo;

    /**
     * Gets the ports of the cluster.
     * @return The cluster's ports, or null when the answer lacks them.
     */
    public ClusterPortsType getClusterPorts()
    {
        return m_clusterPorts;
    }

    /**
     * Gets the information of a node.
     * @return The node's information, or null when the answer lacks it.
     */
    public NodeInfoType getNodeInfo()
    {
        return m_nodeInfo;
    }
}
