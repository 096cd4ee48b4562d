package com.elverel.tabadmin.webapp.viewmodels;

import com.google.gson.annotations.SerializedName;

/**
 * One port and what it serves.
 */
public class PortType
{
    @SerializedName("portType")
    private String m_portType;

    /**
     * A primitive, so a missing port reads as 0 rather than null.
     */
    @SerializedName("port")
    private int m_port;

    /**
     * Gets what the port serves, such as jmx.
     * @return The port type.
     */
    public String getPortType()
    {
        return m_portType;
    }

    /**
     * Gets the port number.
     * @return The port.
     */
    public int getPort()
    {
        return m_port;
    }
}
