package com.elverel.tabadmin.webapp.viewmodels;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The ports of the instances of one service.
 */
public class ServicePortsType
{
    /**
     * Set from the JSON key serviceName. Both fields stay null when the answer omits them.
     */
    @SerializedName("serviceName")
    private String m_serviceName;

    @SerializedName("instances")
    private List<InstancePortsType> m_instances;

    /**
     * Gets the service's name.
     * @return The service name.
     */
    public String getServiceName()
    {
        return m_serviceName;
    }

    /**
     * Gets the service's instances.
     * @return The ports of each instance.
     */
    public List<InstancePortsType> getInstances()
    {
        return m_instances;
    }
}
