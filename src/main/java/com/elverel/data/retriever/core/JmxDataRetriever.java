/*
 * Schedules periodic JMX sampling for every configured host, counter group, component and counter.
 * All samples go through one shared HealthDataFileSender. Settings come from the
 * DataRetrieverConfig Jmx section; a non-empty output path and a positive duration passed in are
 * written over it. startSampling uses fixed service URLs, or ports looked up through
 * JmxPortRetriever when a lookup host is given. In duration mode a stop task is scheduled for each
 * sampling task. Otherwise startSampling blocks until something connects to a loopback port, then
 * stopJMXSampling shuts down the pool and then the sender.
 */
package com.elverel.data.retriever.core;

import com.elverel.data.retriever.xml.objects.Component;
import com.elverel.data.retriever.xml.objects.Counter;
import com.elverel.data.retriever.xml.objects.CounterGroup;
import com.elverel.data.retriever.xml.objects.DataRetrieverConfig;
import com.elverel.data.retriever.xml.objects.Host;
import com.elverel.data.retriever.xml.objects.Jmx;
import com.elverel.hostedutils.jmx.JMXUtils;
import com.elverel.model.healthservice.jmx.JMXSamplerMonitor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Samples the configured JMX counters and writes them to the output file.
 */
public class JmxDataRetriever implements IDataRetriever {
    private static Logger s_logger = Logger.getLogger(JmxDataRetriever.class);

    /**
     * Every monitor and stop task shares this pool, whose size is the configured thread count.
     */
    private final ScheduledExecutorService m_scheduler;
    /**
     * newInstance shares one sender per output path, so shutting it down here also closes it for
     * any other user of the same file.
     */
    private final HealthDataFileSender m_dataSender;
    private final Jmx m_jmxConfig;
    private final String m_vizportalHost;
    /**
     * Set only in the constructor. false selects duration mode; true waits for a stop signal.
     */
    private boolean m_stopAfterTestFinish = false;

    public JmxDataRetriever(String outputPath, int duration, String vizportalHost, boolean stopAfterTestFinish)
            throws IOException {
        m_jmxConfig = DataRetrieverConfig.getInstance().getJmx();

        m_stopAfterTestFinish = stopAfterTestFinish;

        // The overrides are written into the Jmx object taken from the config, not kept in this
        // class.
        if (!StringUtils.isEmpty(outputPath)) {
            m_jmxConfig.setOutputFile(outputPath);
        }
        if (duration > 0) {
            m_jmxConfig.setDuration(duration);
        }

        m_scheduler = Executors.newScheduledThreadPool(m_jmxConfig.getJmxSettings().getScheduler()
                .getThreadCount());
        // This must come after the output-file override, since the sender opens the file named by
        // the config.
        m_dataSender = HealthDataFileSender.newInstance(m_jmxConfig.getOutputFile());

        m_vizportalHost = vizportalHost;
    }

    /**
     * Uses the config values unchanged, with no port lookup and in duration mode.
     */
    public JmxDataRetriever() throws IOException {
        this(null, 0, null, false);
    }

    /**
     * Start retrieving JMX counter information
     */
    @Override
    public void startSampling() {
        // A host made only of whitespace counts as absent and selects the fixed ports.
        if (StringUtils.isNotBlank(m_vizportalHost)) {
            startSamplingWithPortLookup();
        } else {
            startSamplingHardcodedPorts();
        }
    }

    private void startSamplingHardcodedPorts() {
        for (Host host : DataRetrieverConfig.getInstance().getHosts()) {
            List<CounterGroup> counterGroups = m_jmxConfig.getCounterGroups(host
                    .getApplicableCounterGroups());

            for (CounterGroup counterGroup : counterGroups) {

                List<Component> components = counterGroup
                        .getApplicableComponents(m_jmxConfig.getComponents());
                for (Component component : components) {
                    for (Counter counter : counterGroup.getCounters()) {
                        ObjectName objectNamePattern = JMXUtils.createObjectName(counter.getCategory());
                        // The component's service URL is a format string; only the host name is
                        // substituted here.
                        String serviceURLStr = String.format(component.getServiceURL(), host.getName());
                        JMXServiceURL jmxServiceURL = JMXUtils.createServiceURL(serviceURLStr);

                        // The counter name is used as a regex over attribute names. An invalid one
                        // throws PatternSyntaxException, which ends startSampling before any
                        // listening.
                        Pattern attributeNameRegex = Pattern.compile(counter.getName());

                        s_logger.debug("serviceURLStr = " + serviceURLStr + " service = "
                                + counterGroup.getName() + " attribute = " + attributeNameRegex);

                        // One monitor per host, group, component and counter. Example: 2 hosts
                        // sharing a group with 2 components and 3 counters give 12 monitors.
                        scheduleJMXSampling(jmxServiceURL, component.getName(), objectNamePattern,
                                attributeNameRegex, counterGroup.getSamplingInterval());
                    }
                }
            }
        }

        s_logger.info("-------------start collecting JMX counters--------------");
        s_logger.info("Output File:" + m_jmxConfig.getOutputFile());

        // Block on listening for termination of the test run. If something goes wrong, log and continue.
        try {
            // In duration mode this returns at once, so startSampling returns while sampling goes
            // on in pool threads.
            startListening();
        } catch (Exception e) {
            s_logger.warn("Error while listening for signal to stop JMX processes", e);
        }
    }

    /**
     * Looks up the JMX ports of each service through TSM and schedules sampling on them.
     */
    private void startSamplingWithPortLookup() {
        // initialize builds the port map only once, so a later call with another host keeps the
        // first map.
        JmxPortRetriever.initialize(m_vizportalHost);

        List<Host> hosts = DataRetrieverConfig.getInstance().getHosts();
        for (Host host : hosts) {
            List<CounterGroup> counterGroups = m_jmxConfig.getCounterGroups(host
                    .getApplicableCounterGroups());

            for (CounterGroup counterGroup : counterGroups) {

                List<Component> components = counterGroup
                        .getApplicableComponents(m_jmxConfig.getComponents());

                // On this path a group without components is logged and skipped.
                if (null == components || components.isEmpty()) {
                    s_logger.error("couldn't find any applicable components for counter group "
                            + counterGroup.getName());
                    continue;
                }

                // only the first applicable component is used
                Component component = components.get(0);

                for (Counter counter : counterGroup.getCounters()) {
                    ObjectName objectNamePattern = JMXUtils.createObjectName(counter.getCategory());

                    // a service may have several instances, each with its own JMX port
                    List<Integer> ports = JmxPortRetriever.getPortsForService(host.getName(), counterGroup.getName());
                    // An unknown host or service gives an empty list, so nothing is scheduled for
                    // that counter.
                    for( int portIndex = 0; portIndex < ports.size(); portIndex++){
                        int port = ports.get(portIndex);
                                     
                        // String.format ignores extra arguments, so a pattern with only a host
                        // placeholder would never use the port.
                        String serviceURLStr = String.format(component.getServiceURL(), host.getName(), port);

                        JMXServiceURL jmxServiceURL = JMXUtils.createServiceURL(serviceURLStr);

                        Pattern attributeNameRegex = Pattern.compile(counter.getName());

                        s_logger.debug("serviceURLStr = " + serviceURLStr + " service = "
                                + counterGroup.getName() + " attribute = " + attributeNameRegex);
                        
                        String componentNameWithIndex = component.getName();
                        // Example: component "backend" with ports [8100, 8101] gives monitors
                        // named "backend" and "backend#1".
                        if(portIndex > 0){ 
                            componentNameWithIndex += "#" + portIndex; // append #1, #2, ... for further instances
                        }
                        scheduleJMXSampling(jmxServiceURL, componentNameWithIndex, objectNamePattern,
                                attributeNameRegex, counterGroup.getSamplingInterval());
                    }
                }
            }
        }

        s_logger.info("-------------start collecting JMX counters--------------");
        s_logger.info("Output File:" + m_jmxConfig.getOutputFile());

        // Block on listening for termination of the test run. If something goes wrong, log and continue.
        try {
            startListening();
        } catch (Exception e) {
            s_logger.warn("Error while listening for signal to stop JMX processes", e);
        }
    }

    /**
     * Start listening for the notification that the test run has completed
     * NOTE: this listens on the loopback address only
     *
     * @throws Exception If there is an error listening for the test run completion
     */
    private void startListening() throws Exception {
        // Only in stop-after-test mode; otherwise the method returns at once and sampling stops
        // through the stop tasks.
        if (m_stopAfterTestFinish) {
            String loopbackAddress = InetAddress.getLoopbackAddress().getHostAddress();

            // If the port is taken, bind throws. The finally block still runs, and the caller logs
            // the exception as a warning.
            try (AsynchronousServerSocketChannel server = AsynchronousServerSocketChannel.open()
                    .bind(new InetSocketAddress(loopbackAddress, m_jmxConfig.getPort()))) {
                // Any connection counts as the stop signal; no data is read from it.
                Future<AsynchronousSocketChannel> acceptFuture = server.accept();
                s_logger.info(String.format("Listening on port %d for a stop signal.", m_jmxConfig.getPort()));
                // Blocks the calling thread until a connection arrives, then closes that connection.
                acceptFuture.get().close();
                s_logger.info(String.format("Received signal on port %d. Closing JMX counters.", m_jmxConfig.getPort()));
            } finally {
                // Sampling stops also when listening fails, as no stop signal can arrive then.
                stopJMXSampling();
            }
        }
    }

    private void scheduleJMXSampling(JMXServiceURL jmxServiceURL, String componentName,
            ObjectName objectNamePattern, Pattern attributeNameRegex, int interval) {
        JMXSamplerMonitor monitor = new JMXSamplerMonitor("AdhocEnvironment", componentName,
                jmxServiceURL, objectNamePattern, attributeNameRegex, m_dataSender);
        // The first sample runs at once. Each next one starts interval seconds after the last one
        // ends, so interval 10 with a 2 s sample gives starts about every 12 s. An interval of 0
        // or less makes this call throw IllegalArgumentException.
        ScheduledFuture<?> future = m_scheduler.scheduleWithFixedDelay(monitor, 0, interval,
                TimeUnit.SECONDS);
        // When running for a fixed duration, schedule a task that stops the sampling afterwards
        if (!m_stopAfterTestFinish) {
            StopSamplingTask stopJmxMonitorTask = new StopSamplingTask(future, m_scheduler);
            // Each sampling task gets its own stop task, given that task's future and the shared
            // pool, due the configured duration after scheduling.
            m_scheduler.schedule(stopJmxMonitorTask, m_jmxConfig.getDuration(), TimeUnit.SECONDS);
        }
    }

    /**
     * Stop all JMX processes and close all resources.
     */
    private void stopJMXSampling() {
        try {
            // By default, shutdown stops periodic tasks from running again and lets running
            // samples finish.
            m_scheduler.shutdown();

            // Waits up to 60 s for running samples. On timeout, shutdownNow interrupts them.
            if(!m_scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                s_logger.warn("Graceful shutdown of JMX processes failed; force terminating.");
                m_scheduler.shutdownNow();
            } else {
                s_logger.info("Successfully terminated JMX processes.");
            }
            // The sender is closed after the pool has stopped, so monitors do not write to a
            // closed file in the normal case. Closing it also removes it from the shared list, so
            // a later newInstance for the same path opens a new writer.
            m_dataSender.shutdown();
        } catch(Exception e) {
            s_logger.warn("Error while shutting down JMX processes:", e);
        }
    }
}
