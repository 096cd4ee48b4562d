package com.elverel.healthdata;

import java.util.Date;

/**
 * One value of an MBean attribute, sampled from a JMX server.
 */
public class JMXSampleMessage extends HealthDataMessage
{
    /**
     * All fields are set once in the constructor; the Date is stored as passed, not copied.
     */
    private final Date m_date;
    private final String m_hostName;
    private final String m_metricObjectName;
    private final String m_metricAttributeName;
    /**
     * Kept as the server returned it, which may be a CompositeData or null; no conversion happens
     * here.
     */
    private final Object m_metricValue;
    private final String m_componentName;

    /**
     * Initializes a new instance of the JMXSampleMessage class.
     * @param date The time of the sample.
     * @param hostName The host of the JMX server.
     * @param metricObjectName The object name of the MBean.
     * @param metricAttributeName The name of the attribute.
     * @param metricValue The value as read.
     * @param componentName The component that was sampled.
     */
    public JMXSampleMessage(Date date, String hostName, String metricObjectName, String metricAttributeName,
        Object metricValue, String componentName)
    {
        m_date = date;
        m_hostName = hostName;
        m_metricObjectName = metricObjectName;
        m_metricAttributeName = metricAttributeName;
        m_metricValue = metricValue;
        m_componentName = componentName;
    }

    /**
     * Hands this message to the processor's JMX sample method.
     * @param processor The processor of the message.
     */
    @Override
    public void processMessage(IHealthDataMessageProcessor processor)
    {
        // Routes to the JMX overload; the processor needs no type checks or casts.
        processor.processJMXSampleMessage(this);
    }

    /**
     * Gets the time of the sample.
     * @return The time of the sample.
     */
    public Date getDate()
    {
        // Returns the stored Date itself, so changing it changes this message.
        return m_date;
    }

    /**
     * Gets the host of the JMX server.
     * @return The host name.
     */
    public String getHostName()
    {
        return m_hostName;
    }

    /**
     * Gets the object name of the MBean.
     * @return The object name.
     */
    public String getMetricObjectName()
    {
        return m_metricObjectName;
    }

    /**
     * Gets the name of the attribute.
     * @return The attribute name.
     */
    public String getMetricAttributeName()
    {
        return m_metricAttributeName;
    }

    /**
     * Gets the value as read.
     * @return The value.
     */
    public Object getMetricValue()
    {
        return m_metricValue;
    }

    /**
     * Gets the component that was sampled.
     * @return The component name.
     */
    public String getComponentName()
    {
        return m_componentName;
    }
}
