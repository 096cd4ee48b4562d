package com.elverel.tabadmin.webapp.viewmodels;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The ports of every node of the cluster.
 */
public class ClusterPortsType
{
    /**
     * Null when the JSON lacks nodes; Gson does not supply an empty list.
     */
    @SerializedName("nodes")
    private List<NodePortsType> m_nodes;

    /**
     * Gets the nodes.
     * @return The ports of each node.
     */
    public List<NodePortsType> getNodes()
    {
        return m_nodes;
    }
}
