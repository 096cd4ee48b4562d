package com.elverel.model.healthservice.jmx;

import com.elverel.healthdata.IHealthDataSender;
import com.elverel.healthdata.JMXSampleMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Samples the matching attributes of the matching MBeans of one JMX server each time it runs, and
 * sends one message per attribute.
 */
public class JMXSamplerMonitor implements Runnable
{
    private static Logger s_logger = Logger.getLogger(JMXSamplerMonitor.class);

    /**
     * Finds the host in a URL path such as /jndi/rmi://HOST:PORT/jmxrmi.
     */
    private static final Pattern URL_PATH_HOST = Pattern.compile("//([^:/]+)");

    private final String m_environmentName;
    private final String m_componentName;
    private final JMXServiceURL m_jmxServiceURL;
    private final ObjectName m_objectNamePattern;
    private final Pattern m_attributeNameRegex;
    private final IHealthDataSender m_sender;
    private final String m_hostName;
    /**
     * Kept across runs and cleared after a failure, so one connection is reused until something
     * fails.
     */
    private JMXConnector m_connector;

    /**
     * Initializes a new instance of the JMXSamplerMonitor class.
     * @param environmentName The environment the server belongs to.
     * @param componentName The component that is sampled.
     * @param jmxServiceURL The URL of the JMX server.
     * @param objectNamePattern The pattern of the MBeans to sample.
     * @param attributeNameRegex The regular expression that whole attribute names must match.
     * @param sender The sender of the samples.
     */
    public JMXSamplerMonitor(String environmentName, String componentName, JMXServiceURL jmxServiceURL,
        ObjectName objectNamePattern, Pattern attributeNameRegex, IHealthDataSender sender)
    {
        m_environmentName = environmentName;
        m_componentName = componentName;
        m_jmxServiceURL = jmxServiceURL;
        m_objectNamePattern = objectNamePattern;
        m_attributeNameRegex = attributeNameRegex;
        m_sender = sender;

        String hostName = jmxServiceURL.getHost();
        Matcher matcher = URL_PATH_HOST.matcher(jmxServiceURL.getURLPath());
        if (StringUtils.isEmpty(hostName) && matcher.find())
        {
            hostName = matcher.group(1);
        }
        m_hostName = hostName;
    }

    /**
     * Takes one sample. Never throws, since a periodic task that throws is not run again: a failed
     * server is logged and its connection dropped, so the next run connects again.
     */
    @Override
    public void run()
    {
        try
        {
            if (m_connector == null)
            {
                m_connector = JMXConnectorFactory.connect(m_jmxServiceURL);
            }
            MBeanServerConnection connection = m_connector.getMBeanServerConnection();

            // One timestamp for every message of a run, so a pass's samples share their time.
            Date sampleDate = new Date();
            List<JMXSampleMessage> messages = new ArrayList<>();
            // A null query selects every MBean matching the pattern. If none match, the empty list
            // is still sent.
            for (ObjectName objectName : connection.queryNames(m_objectNamePattern, null))
            {
                for (MBeanAttributeInfo attribute : connection.getMBeanInfo(objectName).getAttributes())
                {
                    // matches() needs the whole name to match, so the regex Count does not pick
                    // ThreadCount.
                    if (!attribute.isReadable() || !m_attributeNameRegex.matcher(attribute.getName()).matches())
                    {
                        continue;
                    }
                    // One unreadable attribute is logged and skipped; the rest of the MBean and
                    // the run go on.
                    try
                    {
                        Object value = connection.getAttribute(objectName, attribute.getName());
                        messages.add(new JMXSampleMessage(sampleDate, m_hostName, objectName.toString(),
                            attribute.getName(), value, m_componentName));
                    }
                    catch (JMException | JMRuntimeException ex)
                    {
                        s_logger.error("Unable to read attribute " + attribute.getName() + " of " + objectName
                            + " at " + m_jmxServiceURL + ". Exception: " + ex);
                    }
                }
            }
            // Sent once per run, in query order. If anything above throws, nothing from this run
            // is sent.
            m_sender.send(messages);
        }
        catch (Exception ex)
        {
            s_logger.error("Unable to sample component " + m_componentName + " of environment " + m_environmentName
                + " at " + m_jmxServiceURL + ". Exception: " + ex);
            // Also reached when sending fails, so a send failure forces a reconnect too.
            closeConnector();
        }
    }

    private void closeConnector()
    {
        if (m_connector != null)
        {
            try
            {
                // A failed close is only logged at debug level; the reference is cleared either
                // way.
                m_connector.close();
            }
            catch (IOException ex)
            {
                s_logger.debug("Unable to close the connection to " + m_jmxServiceURL + ". Exception: " + ex);
            }
            m_connector = null;
        }
    }
}
