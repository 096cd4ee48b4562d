package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The zabbix settings.
 */
@XmlRootElement(name = "settings")
public class ZabbixSettings extends Settings
{
    /**
     * Shares the Scheduler type with the JMX settings; null when absent.
     */
    @XmlElement(name = "scheduler")
    private Scheduler m_scheduler;
    
    /**
     * Null when no connection element is present.
     */
    @XmlElement(name = "connection")
    private ZabbixConnection m_connection; 
    
    /**
     * Gets the scheduler.
     * @return The scheduler.
     */
    public Scheduler getScheduler()
    {
        return m_scheduler;
    }
    
    /**
     * Gets the zabbix connection.
     * @return The zabbix connection.
     */
    public ZabbixConnection getConnection()
    {
        return m_connection;
    }
}
