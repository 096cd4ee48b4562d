package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The scheduler.
 */
@XmlRootElement(name = "scheduler")
public class Scheduler
{
    /**
     * The XML attribute is named threadCounter, not threadCount; it reads as 0 when absent.
     */
    @XmlAttribute(name = "threadCounter")
    private int m_threadCount;
    
    /**
     * Gets the thread count.
     * @return The thread count.
     */
    public int getThreadCount()
    {
        return m_threadCount;
    }    
}
