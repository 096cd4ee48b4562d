package com.elverel.test.serveradministration.api;

/**
 * The nodes of the cluster.
 */
public class Nodes
{
    /**
     * Gets one node.
     * @param nodeId The node's id.
     * @return The node.
     */
    public Node node(String nodeId)
    {
        // No request is made here; the id is first checked by the server when query is called.
        return new Node(nodeId);
    }
}
