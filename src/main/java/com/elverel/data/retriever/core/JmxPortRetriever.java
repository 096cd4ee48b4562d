package com.elverel.data.retriever.core;

import com.elverel.data.retriever.xml.objects.DataRetrieverConfig;
import com.elverel.data.retriever.xml.objects.Host;
import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;
import com.elverel.tabadmin.webapp.viewmodels.InstancePortsType;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.NodePortsType;
import com.elverel.tabadmin.webapp.viewmodels.PortType;
import com.elverel.tabadmin.webapp.viewmodels.ServicePortsType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.serveradministration.api.ClusterPorts;
import com.elverel.test.serveradministration.api.Login;
import com.elverel.test.serveradministration.api.Node;
import com.elverel.test.serveradministration.api.Nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class JmxPortRetriever {
    // Maps from the node address to the JMX ports of its services. The node's address might not match
    // the config address entirely, so all the addresses of each node are taken and matched with startsWith
    // against the configured host names.
    //
    // NODE ADDRESS -> SERVICE -> [JMX PORTS]

    private static Logger s_logger = Logger.getLogger(JmxPortRetriever.class);

    private static Login s_serverRestApiLogin = new Login();
    private static ClusterPorts s_clusterPorts = new ClusterPorts();
    
    // node address -> service -> jmx ports of all its instances
    private static HashMap<String, HashMap<String, ArrayList<Integer>>> s_jmxPortMap;

    /**
     * Builds the JMX port map from the cluster port information reported by TSM.
     * @param vizportalHost Server hostname
     */
    public static void initialize(String vizportalHost) {
        // Initialization runs once; later calls, even with another host, keep the first map.
        if (s_jmxPortMap != null) {
            s_logger.warn("jmx port map has already been initialized");
            return;
        }

        ServerTestConfig.getInstance().setHostUri(vizportalHost);

        AuthenticationType authType = new AuthenticationType();
        authType.setName(ServerTestConfig.getInstance().getAdminUsernameFromConfig());
        authType.setPassword(ServerTestConfig.getInstance().getAdminPassword());

        // The login must come before the port query.
        s_serverRestApiLogin.loginCustomUsernameAndPasswordOrThrow(authType);

        TsmResponse tsmResponse = s_clusterPorts.query();

        // The map is set before it is filled, so if a later step throws, the partial map stays and
        // initialize will not retry.
        s_jmxPortMap = new HashMap<>();

        List<NodePortsType> nodes = tsmResponse.getClusterPorts().getNodes();
        for (NodePortsType node : nodes) {
            String nodeId = node.getNodeId();
            List<String> tsmAddresses = getNodeAddressesFromNodeId(nodeId);
            if (tsmAddresses == null) {
                s_logger.warn("Couldn't find info for node ID: " + nodeId + " Skipping.");
                continue;
            }

            // This can be null when no configured host matches; the node's services are then
            // stored under a null key.
            String configNodeAddress = getMatchingAddressFromDataRetrieverConfig(tsmAddresses);

            HashMap<String, ArrayList<Integer>> serviceMap = new HashMap<>();

            List<ServicePortsType> services = node.getServices();
            for (ServicePortsType service : services) {
                List<InstancePortsType> instances = service.getInstances();

                ArrayList<Integer> jmxPorts = new ArrayList<>();

                for (InstancePortsType instance : instances) {
                    List<PortType> portTypes = instance.getPorts();
                    for (PortType portType : portTypes) {
                        // Only ports of type "jmx" are kept, in instance order, and that order
                        // gives the "#n" suffixes used when scheduling.
                        if (portType.getPortType().equals("jmx")) {
                            jmxPorts.add(portType.getPort());
                        }
                    }
                }

                // A service with no JMX port maps to an empty list, so nothing is sampled for it.
                serviceMap.put(service.getServiceName(), jmxPorts);
            }

            s_jmxPortMap.put(configNodeAddress, serviceMap);
        }
    }

    private static String getMatchingAddressFromDataRetrieverConfig(List<String> tsmAddresses) {
        // TSM provides us with the Node names, which are necessary for figuring out which jmx ports we're
        // interested. Those addresses include all sorts of things - DNS names, IPs, simple node names, etc.
        // These names are not necessarily the same as the Address in the dataretriever.config, which we
        // do no control and spans various potential formats.
        //
        // need to match up the 2 sets of names (from TSM nodes and from our own config) and figure out how
        // to name things.

        // next, for each of the addresses displayed by TSM, see if we can match them against the host names
        // in our configuration.

        List<Host> dataretrieverHosts = DataRetrieverConfig.getInstance().getHosts();
        String result = null;
        // Every host is checked, and the last match wins.
        for(Host host : dataretrieverHosts) {
            for(String nodeAddress : tsmAddresses) {
                // Matching is a case-insensitive prefix test in either direction that ends at a dot,
                // so "node1" matches the configured "NODE1.corp" and the reverse, but not "node10".
                if((host.getName().toLowerCase() + ".").startsWith(nodeAddress.toLowerCase() + ".")
                || (nodeAddress.toLowerCase() + ".").startsWith(host.getName().toLowerCase() + ".")) {
                    // we have a match.
                    if(!nodeAddress.toLowerCase().equals(host.getName().toLowerCase())) {
                        //if something didn't match exactly (case insensitively)
                        s_logger.debug(String.format("updating host name [%s] to [%s] in order to match configuration."
                                    , nodeAddress
                                    , host.getName()));
                    }
                    // The configured name is returned so the map keys match what the samplers look
                    // up.
                    result = host.getName();
                }
            }
        }

        if(result == null) {
            String dataretrieverEntries = dataretrieverHosts
                    .stream()
                    .map(n -> n.getName())
                    .collect(Collectors.joining(", ", "[", "]"));
            String message = String.format(
                    "Unable to find a dataretriever host entry matching any of the elements of this list: %s" +
                     ". Host entries in dataretriever.config are: %s"
                    , tsmAddresses.toString()
                    , dataretrieverEntries
                    );
            s_logger.error(message);
        }

        return result;
    }

    private static List<String> getNodeAddressesFromNodeId(String nodeId) {
        Node nodesApi = new Nodes().node(nodeId);
        TsmResponse response = nodesApi.query();

        NodeInfoType nodeInfo = response.getNodeInfo();
        if (nodeInfo == null) {
            return null;
        }

        return nodeInfo.getAddresses();
    }

    public static List<Integer> getPortsForService(String host, String service) {
        // Lookup is only valid after initialize has built the map.
        if (s_jmxPortMap == null) {
            throw new IllegalStateException("Must call initialize before using JmxPortRetriever");
        }

        List<Integer> emptyList = new ArrayList<>();

        // log and return an empty list instead of throwing
        if (!s_jmxPortMap.containsKey(host)) {
            String message = "can't find host: " + host + " available hosts: " + String.join(" ", s_jmxPortMap.keySet());
            s_logger.info(message);
            return emptyList;
        }

        HashMap<String, ArrayList<Integer>> hostInfo = s_jmxPortMap.get(host);

        // Counter group "run-x" maps to service "x"; the prefix check ignores case, but the rest
        // of the name keeps its case.
        if (service.toLowerCase().startsWith("run-")) {
            service = service.substring("run-".length());
        }

        // The service name lookup is case-sensitive.
        if (!hostInfo.containsKey(service)) {
            String message =
                "can't find service: " + service
                        + " on host "
                        + host + " available services: " + String.join(" ", hostInfo.keySet());

            s_logger.info(message);
            return emptyList;
        }

        // The map's own list is returned, not a copy.
        return hostInfo.get(service);
    }

    private static void debugPrintPortMap() {
        for (String entryKey : s_jmxPortMap.keySet()) {
            s_logger.info("== node " + entryKey);

            HashMap<String, ArrayList<Integer>> sm = s_jmxPortMap.get(entryKey);
            for(Map.Entry<String, ArrayList<Integer>> entry : sm.entrySet()) {
                s_logger.info("==-- service " + entry.getKey());

                for(int port : entry.getValue()) {
                    s_logger.info("==---- port " + port);
                }
            }
        }
    }
}
