/*
 * Starts RMI registries and JMX connector servers on free loopback ports over the test JVM's
 * platform MBean server, then has a retriever sample them and checks the tab-separated lines in
 * its output file. Each test first writes an XML configuration and loads it into the
 * DataRetrieverConfig singleton, then builds a JmxDataRetriever. The tests share that singleton
 * and the RMI host name property set once per class. Timing is checked with sleeps, so each test
 * reads the file, waits, and compares.
 */
package com.elverel.data.retriever.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.data.retriever.xml.objects.DataRetrieverConfig;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Collections;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Samples JMX connector servers that the test starts, through JmxDataRetriever as Main makes it.
 */
public class JmxDataRetrieverTest
{
    /**
     * Formatted with the stop-signal port first and the service URL second; the %s inside the
     * service URL is an argument, not part of the format, so it reaches the configuration
     * unexpanded. HeapMemoryUsage is a composite attribute and ThreadCount a plain number.
     */
    private static final String CONFIG = "<dataRetrieverConfig><jmx duration='10' outputFile='unused.txt' port='%d'>"
        + "<settings><scheduler threadCounter='4'/></settings>"
        + "<components><component name='jvm' serviceURL='%s'/></components>"
        + "<counterGroups><counterGroup name='run-jvm' samplingInterval='1'>"
        + "<applicableComponents><applicableComponent>jvm</applicableComponent></applicableComponents>"
        + "<counters><counter category='java.lang:type=Memory' name='HeapMemoryUsage'/>"
        + "<counter category='java.lang:type=Threading' name='ThreadCount'/></counters>"
        + "</counterGroup></counterGroups></jmx>"
        + "<hosts><host name='localhost'><applicableCounterGroups>"
        + "<applicableCounterGroup>run-jvm</applicableCounterGroup>"
        + "</applicableCounterGroups></host></hosts></dataRetrieverConfig>";

    /**
     * Binds every RMI server socket to loopback only; a backlog of 0 leaves the queue length at
     * its default.
     */
    private static final RMIServerSocketFactory LOOPBACK_SOCKETS =
        port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @BeforeClass
    public static void useLoopback()
    {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    @Test
    public void fixedDurationWritesFlattenedLinesThenStops() throws Exception
    {
        int jmxPort = freePort();
        startJmxServer(jmxPort);
        File output = m_folder.newFile();
        // With a duration of 2 and no stop signal, startSampling returns to the test thread while
        // sampling goes on.
        createRetriever("service:jmx:rmi:///jndi/rmi://%s:" + jmxPort + "/jmxrmi", output, 2, false).startSampling();

        Thread.sleep(3000);
        String lines = read(output);
        // (?s) lets .* span lines; a line is expected as time, upper-case host, object name,
        // attribute, component and value, ended by CRLF, with the composite flattened into items
        // such as HeapMemoryUsage.used.
        assertTrue(lines, lines.matches(
            "(?s).*\\d+\tLOCALHOST\tjava\\.lang:type=Memory\tHeapMemoryUsage\\.used\tjvm\t\\d+\r\n.*"));
        assertTrue(lines, lines.matches("(?s).*\\d+\tLOCALHOST\tjava\\.lang:type=Threading\tThreadCount\tjvm\t\\d+\r\n.*"));
        // The composite must appear only as its items, never under its own attribute name.
        assertFalse(lines, lines.contains("\tHeapMemoryUsage\t"));

        // 4.5 s have passed against a 2 s duration, so the file must no longer grow.
        Thread.sleep(1500);
        assertEquals("sampling goes on after the duration", lines, read(output));
    }

    @Test
    public void stopAfterTestFinishReturnsOnceTheStopPortIsReached() throws Exception
    {
        int jmxPort = freePort();
        startJmxServer(jmxPort);
        File output = m_folder.newFile();
        JmxDataRetriever retriever =
            createRetriever("service:jmx:rmi:///jndi/rmi://%s:" + jmxPort + "/jmxrmi", output, 1, true);
        // With the stop flag set, startSampling is expected to block, so it runs on its own
        // thread.
        Thread sampling = new Thread(retriever::startSampling);
        sampling.start();

        Thread.sleep(2000);
        // The 1 s duration has passed, yet sampling must still wait for the signal.
        assertTrue("sampling stopped before the signal", sampling.isAlive());
        // Reaching the configured stop port is the signal; connect retries until the retriever
        // listens there.
        connect(DataRetrieverConfig.getInstance().getJmx().getPort());
        // The join is bounded so a retriever that never stops fails the assertion below instead of
        // hanging the run.
        sampling.join(10000);

        assertFalse(sampling.isAlive());
        assertTrue(read(output).contains("\tThreadCount\tjvm\t"));
    }

    @Test
    public void stopAfterTestFinishStopsWhenTheStopPortIsTaken() throws Exception
    {
        int jmxPort = freePort();
        startJmxServer(jmxPort);
        File output = m_folder.newFile();
        JmxDataRetriever retriever =
            createRetriever("service:jmx:rmi:///jndi/rmi://%s:" + jmxPort + "/jmxrmi", output, 1, true);
        // Taking the stop port first leaves the retriever unable to listen, and the test expects
        // startSampling to return on this thread.
        try (ServerSocket taken = new ServerSocket(DataRetrieverConfig.getInstance().getJmx().getPort(), 0,
            InetAddress.getLoopbackAddress()))
        {
            retriever.startSampling();
        }

        String lines = read(output);
        // Reading before the wait and again after it shows whether sampling has stopped.
        Thread.sleep(1500);
        assertEquals("sampling goes on with no way to stop it", lines, read(output));
    }

    @Test
    public void unreachableServerWritesNothingAndIsConnectedLater() throws Exception
    {
        int jmxPort = freePort();
        File output = m_folder.newFile();
        createRetriever("service:jmx:rmi:///jndi/rmi://%s:" + jmxPort + "/jmxrmi", output, 3, false).startSampling();

        // Nothing listens on jmxPort yet, so no line may be written.
        Thread.sleep(500);
        assertEquals("", read(output));

        // The server comes up within the 3 s duration; later runs are expected to reach it and
        // write lines.
        startJmxServer(jmxPort);
        Thread.sleep(3000);
        assertTrue(read(output).contains("\tThreadCount\tjvm\t"));
    }

    @Test
    public void newInstanceGivesOneSenderPerPathUntilShutdown() throws Exception
    {
        String path = new File(m_folder.getRoot(), "out/jmx.txt").getPath();
        HealthDataFileSender sender = HealthDataFileSender.newInstance(path);
        // newInstance is expected to hand out the same sender for one path until that sender is
        // shut down.
        assertSame(sender, HealthDataFileSender.newInstance(path));

        sender.shutdown();
        HealthDataFileSender next = HealthDataFileSender.newInstance(path);
        assertNotSame(sender, next);
        next.shutdown();
    }

    private JmxDataRetriever createRetriever(String serviceURL, File output, int duration, boolean stopAfterTestFinish)
        throws Exception
    {
        // The configuration is loaded into the singleton before the retriever is built.
        loadConfig(m_folder, serviceURL);
        return new JmxDataRetriever(output.getPath(), duration, null, stopAfterTestFinish);
    }

    /**
     * Writes and loads a configuration that samples the heap and thread count of localhost through
     * the service URL, and listens for the stop signal on a free port.
     */
    static void loadConfig(TemporaryFolder folder, String serviceURL) throws Exception
    {
        File config = folder.newFile();
        // Each load takes its own free port for the stop signal.
        String text = String.format(CONFIG, freePort(), serviceURL);
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
        DataRetrieverConfig.loadConfig(config.getPath());
    }

    static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static int freePort() throws IOException
    {
        // Port 0 lets the system choose a free port; the socket closes on return, so the port is
        // free again, though not reserved.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts a JMX connector server over the platform MBean server, on loopback only.
     */
    static void startJmxServer(int port) throws IOException
    {
        // The registry uses the same port as the service URL, which the connector server binds its
        // stub under as jmxrmi.
        LocateRegistry.createRegistry(port, null, LOOPBACK_SOCKETS);
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"),
            Collections.singletonMap(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, LOOPBACK_SOCKETS),
            ManagementFactory.getPlatformMBeanServer());
        server.start();
    }

    /**
     * Connects to the port once something listens there, within 30 seconds.
     */
    static void connect(int port) throws InterruptedException
    {
        // 300 attempts 100 ms apart give the 30 seconds.
        for (int attempt = 0; attempt < 300; attempt++)
        {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port))
            {
                // Opening the connection is the whole signal, so the socket is closed at once.
                return;
            }
            catch (IOException ex)
            {
                Thread.sleep(100);
            }
        }
        fail("nothing listens on port " + port);
    }
}
