package com.elverel.data.retriever.xml.objects;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The data retriever configuration object.
 */
@XmlRootElement(name = "dataRetrieverConfig")
public class DataRetrieverConfig
{
    /**
     * Holds the single loaded configuration; each loadConfig call replaces it, and it is null
     * until the first success.
     */
    private static DataRetrieverConfig s_config;

    @XmlElement(name = "windows")
    private Windows m_windows;

    @XmlElement(name = "jmx")
    private Jmx m_jmx;

    @XmlElement(name = "zabbix")
    private Zabbix m_zabbix;

    @XmlElementWrapper(name = "hosts")
    @XmlElement(name = "host")
    private List<Host> m_hosts;

    /**
     * Initializes the data retriever configuration file.
     * @param configPath The file path to the configuration file.
     */
    public static void loadConfig(String configPath) throws JAXBException, FileNotFoundException
    {
        // Building the context for the root class also binds every class reachable from its
        // fields.
        JAXBContext jaxbContext = JAXBContext.newInstance(DataRetrieverConfig.class);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // external entities are not resolved while reading the configuration
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // Reading through a StAX reader with this property off keeps the unmarshaller from loading
        // external entities named in the file.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // A missing file surfaces as FileNotFoundException; the stream is closed after reading.
        FileInputStream input = new FileInputStream(configPath);
        try (input)
        {
            XMLStreamReader reader = inputFactory.createXMLStreamReader(input);
            s_config = (DataRetrieverConfig)unmarshaller.unmarshal(reader);
        }
        catch (XMLStreamException | IOException ex)
        {
            // Wrapped so callers only handle JAXBException and FileNotFoundException.
            throw new JAXBException(ex);
        }
    }

    /**
     * Gets an instance of the configuration object. Note you must call the loadConfig
     * function of this class before using any of its static function.
     * @return The configuration object.
     */
    public static DataRetrieverConfig getInstance()
    {
        return s_config;
    }

    /**
     * Gets the list of host objects.
     * @return The list of host objects.
     */
    public List<Host> getHosts()
    {
        return m_hosts;
    }

    /**
     * Gets the windows data source.
     * @return The windows data source.
     */
    public Windows getWindows()
    {
        return m_windows;
    }

    /**
     * Gets the jmx data source.
     * @return The jmx data source.
     */
    public Jmx getJmx()
    {
        return m_jmx;
    }

    /**
     * Gets the zabbix data source.
     * @return The zabbix data source.
     */
    public Zabbix getZabbix()
    {
        return m_zabbix;
    }
}
