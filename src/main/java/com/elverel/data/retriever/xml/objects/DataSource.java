package com.elverel.data.retriever.xml.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * The class that encapsulates a data source.
 */
public abstract class DataSource
{
    /**
     * A primitive int, so an absent attribute reads as 0.
     */
    @XmlAttribute(name = "duration")
    private int m_duration;

    @XmlAttribute(name = "outputFile")
    private String m_outputFile;

    /**
     * Null when the counterGroups wrapper is absent, which makes the filtering overload throw.
     */
    @XmlElementWrapper(name = "counterGroups")
    @XmlElement(name = "counterGroup")
    private List<CounterGroup> m_counterGroups;

    /**
     * Gets the list of counter groups.
     * @return The list of counter groups.
     */
    public List<CounterGroup> getCounterGroups()
    {
        return m_counterGroups;
    }

    /**
     * Gets the duration of the collection.
     * @return The duration of collection.
     */
    public int getDuration()
    {
        return m_duration;
    }

    /**
     * Sets the duration.
     * @param duration The duration to set.
     */
    public void setDuration(int duration)
    {
        // Lets callers override the value read from XML, for example from a command line option.
        m_duration = duration;
    }

    /**
     * Gets the output file.
     * @return The output file to write collected counters to.
     */
    public String getOutputFile()
    {
        return m_outputFile;
    }

    /**
     * Sets the output file.
     * @param outputFile The output file.
     */
    public void setOutputFile(String outputFile)
    {
        m_outputFile = outputFile;
    }

    /**
     * Gets a sub set of counter groups processed by data retrievers.
     * @param counterGroupNames
     *            The set of counter groups applicable to a host.
     * @return The subset of counter groups that are actually processed for a host.
     */
    public List<CounterGroup> getCounterGroups(
        List<String> counterGroupNames)
    {
        // Result order follows the requested names; unknown names are dropped and repeated names
        // give repeated entries.
        List<CounterGroup> subGroup = new ArrayList<CounterGroup>();
        for (String counterGroupName : counterGroupNames)
        {
            for (CounterGroup counterGroup : getCounterGroups())
            {
                // Matching is exact and case sensitive; a group without a name attribute throws
                // NullPointerException.
                if (counterGroup.getName().equals(counterGroupName))
                {
                    subGroup.add(counterGroup);
                    // Only the first group with the given name is used if names repeat.
                    break;
                }
            }
        }

        return subGroup;
    }
}
