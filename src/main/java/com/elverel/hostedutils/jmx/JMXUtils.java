package com.elverel.hostedutils.jmx;

import java.net.MalformedURLException;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

/**
 * Builds JMX names from their text.
 */
public final class JMXUtils
{
    private JMXUtils()
    {
    }

    /**
     * Creates an object name, or a pattern such as java.lang:type=GarbageCollector,*.
     * @param name The text of the name.
     * @return The object name.
     * @throws IllegalArgumentException If the text is no valid object name.
     */
    public static ObjectName createObjectName(String name)
    {
        try
        {
            // A name with a wildcard makes a pattern, which suits queryNames but can't address one
            // MBean.
            return new ObjectName(name);
        }
        catch (MalformedObjectNameException ex)
        {
            // Wraps the checked exception so callers needn't declare it, keeping the cause and the
            // bad text.
            throw new IllegalArgumentException("Invalid JMX object name: " + name, ex);
        }
    }

    /**
     * Creates a JMX service URL.
     * @param serviceURL The text of the URL.
     * @return The service URL.
     * @throws IllegalArgumentException If the text is no valid service URL.
     */
    public static JMXServiceURL createServiceURL(String serviceURL)
    {
        try
        {
            return new JMXServiceURL(serviceURL);
        }
        catch (MalformedURLException ex)
        {
            // As above for service URLs; the rejected text is named in the message.
            throw new IllegalArgumentException("Invalid JMX service URL: " + serviceURL, ex);
        }
    }
}
