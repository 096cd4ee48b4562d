package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A named component with its service URL.
 */
@XmlRootElement(name = "component")
public class Component
{
    /**
     * JAXB binds these private fields directly from attributes, so no setters are needed.
     */
    @XmlAttribute(name = "name")
    private String m_name;

    /**
     * Read as a pattern; this class does no substitution on it.
     */
    @XmlAttribute(name = "serviceURL")
    private String m_serviceURL;

    /**
     * Gets the name of the component.
     * @return The component name.
     */
    public String getName()
    {
        return m_name;
    }
    
    /**
     * Gets the service URL pattern.
     * @return the service URL pattern.
     */
    public String getServiceURL()
    {
        return m_serviceURL;
    }
}
