package com.elverel.tabadmin.webapp.viewmodels;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The information of one node.
 */
public class NodeInfoType
{
    /**
     * Null when the JSON lacks addresses; Gson does not supply an empty list.
     */
    @SerializedName("addresses")
    private List<String> m_addresses;

    /**
     * Gets the node's addresses.
     * @return The host names and addresses of the node.
     */
    public List<String> getAddresses()
    {
        return m_addresses;
    }
}
