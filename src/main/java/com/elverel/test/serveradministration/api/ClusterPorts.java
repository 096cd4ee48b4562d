package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

/**
 * The ports of every node of the cluster.
 */
public class ClusterPorts
{
    /**
     * Asks the server for the cluster's ports.
     * @return The answer, holding the cluster's ports.
     */
    public TsmResponse query()
    {
        // A null body makes this a GET; a non-2xx status throws IllegalStateException.
        return RestClient.read(RestClient.send("/api/clusterPorts", null));
    }
}
