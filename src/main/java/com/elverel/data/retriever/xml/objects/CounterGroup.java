package com.elverel.data.retriever.xml.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A named group of counters.
 */
@XmlRootElement(name = "counterGroup")
public class CounterGroup
{
    @XmlAttribute(name = "name")
    private String m_name;

    /**
     * Defaults to 0 when the attribute is absent, since this is a primitive int.
     */
    @XmlAttribute(name = "samplingInterval")
    private int m_samplingInterval;

    /**
     * The counters sit inside a counters wrapper element; the list is null when the wrapper is
     * absent.
     */
    @XmlElementWrapper(name = "counters")
    @XmlElement(name = "counter")
    private List<Counter> m_counters;

    /**
     * Stays empty, not null, when the applicableComponents wrapper element is absent.
     */
    @XmlElementWrapper(name = "applicableComponents")
    @XmlElement(name = "applicableComponent")
    private List<String> m_applicableComponents = new ArrayList<String>();

    /**
     * Gets the counter group name.
     * @return The name of the counter group.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Gets the sampling interval of the counter group.
     * @return the sampling interval of the counter group.
     */
    public int getSamplingInterval()
    {
        return m_samplingInterval;
    }

    /**
     * Gets a list of counters associated with the counter
     * group.
     * @return Returns a list of counter objects within the counter group.
     */
    public List<Counter> getCounters()
    {
        return m_counters;
    }
    
    /**
     * Gets a list of component that are applicable to the counter group.
     * @param components The components to choose from.
     * @return The list of components that the counter group is applicable to.
     */
    public List<Component> getApplicableComponents(List<Component> components)
    {
        // Order follows the applicable names, not the given components, and unknown names are
        // skipped silently.
        List<Component> applicableComponents = new ArrayList<Component>();
        for (String applicableComponentStr : m_applicableComponents)
        {
            for (Component component : components)
            {
                // Throws NullPointerException if any component has no name attribute; matching is
                // exact and case sensitive.
                if (component.getName().equals(applicableComponentStr))
                {
                    applicableComponents.add(component);
                    // Only the first component with a matching name is taken, so duplicate names
                    // in the components list are ignored.
                    break;
                }
            }
        }
        
        return applicableComponents;
    }
}
