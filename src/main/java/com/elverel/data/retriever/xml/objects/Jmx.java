package com.elverel.data.retriever.xml.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Jmx data source.
 */
@XmlRootElement(name = "jmx")
public class Jmx extends DataSource
{
    /**
     * The components list is null when the components wrapper element is absent.
     */
    @XmlElementWrapper(name = "components")
    @XmlElement(name = "component")
    private List<Component> m_components;

    /**
     * Reads as 0 when the attribute is absent; setPort lets callers change it after loading.
     */
    @XmlAttribute(name = "port")
    private int m_port;
    
    /**
     * Bound as the concrete JmxSettings type, which is why the abstract base can be shared with
     * the other settings class.
     */
    @XmlElement(name = "settings")
    private JmxSettings m_jmxSettings;

    /**
     * Gets a list of components.
     * @return The list of components.
     */
    public List<Component> getComponents()
    {
        return m_components;
    }

    /**
     * Gets the settings.
     * @return The settings.
     */
    public JmxSettings getJmxSettings()
    {
        return m_jmxSettings;
    }

    /**
     * Gets the port number.
     * @return The port number.
     */
    public int getPort()
    {
        return m_port;
    }

    /**
     * Sets the port number.
     * @param port The port number.
     */
    public void setPort(int port)
    {
        m_port = port;
    }
}
