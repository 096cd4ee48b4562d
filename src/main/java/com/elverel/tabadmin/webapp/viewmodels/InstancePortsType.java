package com.elverel.tabadmin.webapp.viewmodels;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The ports of one instance of a service.
 */
public class InstancePortsType
{
    /**
     * Null when the JSON lacks ports; Gson does not supply an empty list.
     */
    @SerializedName("ports")
    private List<PortType> m_ports;

    /**
     * Gets the instance's ports.
     * @return The ports.
     */
    public List<PortType> getPorts()
    {
        return m_ports;
    }
}
