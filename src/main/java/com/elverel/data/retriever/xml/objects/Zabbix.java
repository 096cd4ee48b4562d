package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *  The zabbix data source.
 */
@XmlRootElement(name = "zabbix")
public class Zabbix extends DataSource
{
    /**
     * Bound to the concrete ZabbixSettings, which adds connection details to the scheduler.
     */
    @XmlElement(name = "settings")
    private ZabbixSettings m_zabbixSettings;
    
    /**
     * Gets the zabbix connection settings.
     * @return The zabbix connection settings. 
     */
    public ZabbixSettings getZabbixSettings()
    {
        return m_zabbixSettings;
    }
}
