package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The zabbix connection settings.
 */
@XmlRootElement(name = "connection")
public class ZabbixConnection
{
    /**
     * Each value is the text of a child element, not an attribute, and is null when the element is
     * absent.
     */
    @XmlElement(name = "url")
    private String m_url;
    
    @XmlElement(name = "userName")
    private String m_userName;
    
    /**
     * Kept as plain text exactly as read from the configuration file.
     */
    @XmlElement(name = "password")
    private String m_password;
    
    /**
     * Gets the zabbix appliance url.
     * @return The zabbix appliance url.
     */
    public String getUrl()
    {
        return m_url;
    }
    
    /**
     * Gets the password used to connect to the zabbix appliance.
     * @return The password used to connect to the zabbix appliance.
     */
    public String getPassword()
    {
        return m_password;
    }
    
    /**
     * Gets the user name used to connect to the zabbix appliance.
     * @return The user name used to connect to the zabbix appliance.
     */
    public String getUserName()
    {
        return m_userName;
    }
}
