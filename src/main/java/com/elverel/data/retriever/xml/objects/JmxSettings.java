package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlElement;

/**
 * The jmx settings.
 */
public class JmxSettings extends Settings
{
    /**
     * Null when no scheduler element is present.
     */
    @XmlElement(name = "scheduler")
    private Scheduler m_scheduler;
    
    /**
     * Gets the scheduler.
     * @return The scheduler.
     */
    public Scheduler getScheduler()
    {
        return m_scheduler;
    }
}
