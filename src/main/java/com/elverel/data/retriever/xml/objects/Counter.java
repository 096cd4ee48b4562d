package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The counter object.
 */
@XmlRootElement(name = "counter")
public class Counter
{
    /**
     * Each attribute maps one to one; any missing in the XML stays null.
     */
    @XmlAttribute(name = "category")
    private String m_category;

    @XmlAttribute(name = "name")
    private String m_name;

    @XmlAttribute(name = "instance")
    private String m_instance;

    /**
     * Gets the category name of the master counter object.
     * @return The category name.
     */
    public String getCategory()
    {
        // May be null if the category attribute was absent.
        return m_category;
    }

    /**
     * Gets the name of the master counters object.
     * @return The name of the counter.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Gets the instance name of the master counter object.
     * @return The instance name.
     */
    public String getInstance()
    {
        return m_instance;
    }
}
