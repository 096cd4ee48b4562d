package com.elverel.tabadmin.webapp.viewmodels;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The ports of the services of one node.
 */
public class NodePortsType
{
    /**
     * Set from the JSON key nodeId. Both fields stay null when the answer omits them.
     */
    @SerializedName("nodeId")
    private String m_nodeId;

    @SerializedName("services")
    private List<ServicePortsType> m_services;

    /**
     * Gets the node's id.
     * @return The node id.
     */
    public String getNodeId()
    {
        return m_nodeId;
    }

    /**
     * Gets the node's services.
     * @return The ports of each service.
     */
    public List<ServicePortsType> getServices()
    {
        return m_services;
    }
}
