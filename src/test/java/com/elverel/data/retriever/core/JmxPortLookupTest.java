/*
 * Starts two JMX servers and the cluster administration server from stubs/ClusterAdminServer.java,
 * then checks the data retriever's JMX port lookup, its sampling of every instance it finds, and a
 * rejected admin login against them. The ports and the server URI are static fields. They are set
 * once in startServers, read by both tests, and the server process is destroyed after the class.
 * The server gets its nodes, services and JMX ports from a properties file written here, so the
 * ports the tests expect are the ones written into that file.
 */
package com.elverel.data.retriever.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.serveradministration.api.Login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Looks up the JMX ports through the stand-in of the cluster administration server in stubs/.
 */
public class JmxPortLookupTest
{
    /**
     * A class rule, so the cluster file exists before the server process starts and is removed
     * only after every test has run.
     */
    @ClassRule
    public static TemporaryFolder s_clusterFolder = new TemporaryFolder();

    /**
     * The child process running the cluster server; it is not tied to this JVM's lifetime, so
     * stopServer must destroy it.
     */
    private static Process s_server;
    private static String s_serverUri;
    /**
     * The ports are listed in this order in node1.jvm.jmxPorts, and
     * lookupSamplesEveryInstanceOfTheService expects the lookup to return them in the same order.
     */
    private static int s_firstJmxPort;
    private static int s_secondJmxPort;

    /**
     * A fresh folder per test holds that test's retriever configuration and output file.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception
    {
        // RMI embeds this hostname in the remote stubs it exports, so it is set before either JMX
        // server starts and clients then connect over loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        s_firstJmxPort = JmxDataRetrieverTest.freePort();
        JmxDataRetrieverTest.startJmxServer(s_firstJmxPort);
        s_secondJmxPort = JmxDataRetrieverTest.freePort();
        JmxDataRetrieverTest.startJmxServer(s_secondJmxPort);

        File cluster = s_clusterFolder.newFile();
        String text = "adminUsername=" + ServerTestConfig.getInstance().getAdminUsernameFromConfig() + "\n"
            + "adminPassword=" + ServerTestConfig.getInstance().getAdminPassword() + "\n"
            + "nodes=node1,node2\nnode1.addresses=localhost,127.0.0.1\nnode1.services=jvm\n"
            + "node1.jvm.jmxPorts=" + s_firstJmxPort + "," + s_secondJmxPort + "\n"
            // an address that only shares a prefix with the configured localhost matches no host
            + "node2.addresses=localhost2\nnode2.services=jvm\nnode2.jvm.jmxPorts=" + JmxDataRetrieverTest.freePort() + "\n";
        Files.write(cluster.toPath(), text.getBytes(StandardCharsets.UTF_8));

        int serverPort = JmxDataRetrieverTest.freePort();
        // Uses the java launcher's single-file source mode with a path relative to the working
        // directory, so the tests must run from the project root; the arguments are the cluster
        // file and the port, in the order main reads them.
        s_server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "stubs/ClusterAdminServer.java", cluster.getPath(), String.valueOf(serverPort)).inheritIO().start();
        s_serverUri = "http://localhost:" + serverPort;
        JmxDataRetrieverTest.connect(serverPort);
    }

    @AfterClass
    public static void stopServer()
    {
        s_server.destroy();
    }

    @Test
    public void lookupSamplesEveryInstanceOfTheService() throws Exception
    {
        JmxDataRetrieverTest.loadConfig(m_folder, "service:jmx:rmi:///jndi/rmi://%s:%d/jmxrmi");
        File output = m_folder.newFile();
        // Sampling runs while the assertions below execute; its output is read only after the
        // sleep.
        new JmxDataRetriever(output.getPath(), 2, s_serverUri, false).startSampling();

        assertEquals(Arrays.asList(s_firstJmxPort, s_secondJmxPort),
            JmxPortRetriever.getPortsForService("localhost", "run-jvm"));
        // A host that no node lists yields an empty list, not null or an exception.
        assertEquals(Collections.emptyList(), JmxPortRetriever.getPortsForService("nosuchhost", "run-jvm"));

        // Gives sampling time to write lines for both instances. The first instance is labelled
        // jvm and the second jvm#1, each as a tab-separated field.
        Thread.sleep(3000);
        String lines = JmxDataRetrieverTest.read(output);
        assertTrue(lines, lines.contains("\tThreadCount\tjvm\t"));
        assertTrue(lines, lines.contains("\tThreadCount\tjvm#1\t"));
    }

    @Test
    public void loginWithAWrongPasswordThrows()
    {
        // Login takes its host from the shared test configuration, so it must point at this server
        // before the call.
        ServerTestConfig.getInstance().setHostUri(s_serverUri);
        AuthenticationType authentication = new AuthenticationType();
        authentication.setName(ServerTestConfig.getInstance().getAdminUsernameFromConfig());
        authentication.setPassword("wrong");
        try
        {
            new Login().loginCustomUsernameAndPasswordOrThrow(authentication);
            fail("the login succeeded");
        }
        catch (IllegalStateException ex)
        {
            // The server answers a wrong password with status 401, and the login helper is
            // expected to surface that status in its exception message.
            assertTrue(ex.getMessage(), ex.getMessage().contains("401"));
        }
    }
}
