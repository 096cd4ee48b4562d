package com.elverel.test.server.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings of the cluster administration server: its address, and the admin user from
 * servertest.properties in the working directory.
 */
public final class ServerTestConfig
{
    private static final String PROPERTIES_FILE = "servertest.properties";
    /**
     * Built when the class loads; the properties file is read only on first use.
     */
    private static final ServerTestConfig s_instance = new ServerTestConfig();

    /**
     * Null until setHostUri is called.
     */
    private String m_hostUri;
    private Properties m_properties;

    private ServerTestConfig()
    {
    }

    /**
     * Gets the single instance.
     * @return The configuration.
     */
    public static ServerTestConfig getInstance()
    {
        return s_instance;
    }

    /**
     * Sets the server's address.
     * @param host A URI with its scheme, used as given, or a host name, reached as https://host.
     */
    public void setHostUri(String host)
    {
        m_hostUri = host.contains("://") ? host : "https://" + host;
    }

    /**
     * Gets the server's address.
     * @return The URI of the server, with its scheme.
     */
    public String getHostUri()
    {
        return m_hostUri;
    }

    /**
     * Gets the admin user's name.
     * @return The adminUsername property.
     */
    public String getAdminUsernameFromConfig()
    {
        // A key missing from the file gives null.
        return getProperties().getProperty("adminUsername");
    }

    /**
     * Gets the admin user's password.
     * @return The adminPassword property.
     */
    public String getAdminPassword()
    {
        return getProperties().getProperty("adminPassword");
    }

    /**
     * Synchronized so concurrent first calls read the file once. A failed read leaves m_properties
     * null, so the next call tries again.
     */
    private synchronized Properties getProperties()
    {
        if (m_properties == null)
        {
            Properties properties = new Properties();
            // Relative to the process's working directory.
            try (InputStream input = new FileInputStream(PROPERTIES_FILE))
            {
                properties.load(input);
            }
            catch (IOException ex)
            {
                throw new UncheckedIOException("Unable to read " + PROPERTIES_FILE, ex);
            }
            m_properties = properties;
        }
        return m_properties;
    }
}
