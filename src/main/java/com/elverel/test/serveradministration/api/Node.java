package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * One node of the cluster.
 */
public class Node
{
    private final String m_nodeId;

    Node(String nodeId)
    {
        m_nodeId = nodeId;
    }

    /**
     * Asks the server for the node's information.
     * @return The answer, without node information when the server doesn't know the node.
     */
    public TsmResponse query()
    {
        // Encoded so an id with / or spaces stays one path segment. URLEncoder writes a space as
        // +.
        String path = "/api/nodes/" + URLEncoder.encode(m_nodeId, StandardCharsets.UTF_8);
        HttpResponse<String> response = RestClient.send(path, null);
        // 404 means the node is unknown; the empty answer then has null node information. Other
        // failures still throw in read.
        if (response.statusCode() == HttpURLConnection.HTTP_NOT_FOUND)
        {
            return new TsmResponse();
        }
        return RestClient.read(response);
    }
}
