package com.elverel.data.retriever.xml.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The host to be processed by data retrievers.
 */
@XmlRootElement(name = "host")
public class Host
{
    @XmlAttribute(name = "name")
    private String m_name;

    /**
     * Names are resolved to groups through DataSource.getCounterGroups(List); this list is null if
     * the wrapper element is missing.
     */
    @XmlElementWrapper(name = "applicableCounterGroups")
    @XmlElement(name = "applicableCounterGroup")
    private List<String> m_applicableCounterGroups;

    /**
     * Gets the host object's name.
     * @return The host object's name.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Gets a subset of counter groups.
     * @return The counter groups applicable to the host object.
     */
    public List<String> getApplicableCounterGroups()
    {
        // Returns the bound list itself, so callers that change it change the configuration.
        return m_applicableCounterGroups;
    }
}
