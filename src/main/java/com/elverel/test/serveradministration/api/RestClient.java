package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Speaks JSON over HTTP with the cluster administration server. One client is shared, so the
 * session cookie of the login goes with every later call.
 */
final class RestClient
{
    /**
     * One client and cookie store for the whole process, so every later call and thread shares the
     * login session.
     */
    private static final HttpClient s_httpClient = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    private static final Gson s_gson = new Gson();

    private RestClient()
    {
    }

    /**
     * Sends a request to the server.
     * @param path The path below the server's URI.
     * @param body The object posted as JSON, or null for a GET.
     * @return The response.
     */
    static HttpResponse<String> send(String path, Object body)
    {
        // Plain concatenation: path must start with / and the host URI must not end with one.
        URI uri = URI.create(ServerTestConfig.getInstance().getHostUri() + path);
        HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Accept", "application/json");
        if (body != null)
        {
            // Gson writes the body, so a Map becomes an object keyed by the map's keys.
            request.header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(s_gson.toJson(body)));
        }
        try
        {
            return s_httpClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException("Request to " + uri + " failed", ex);
        }
        catch (InterruptedException ex)
        {
            // Restores the interrupt flag, which is cleared when InterruptedException is thrown,
            // so callers can still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Request to " + uri + " was interrupted", ex);
        }
    }

    /**
     * Throws unless the response is a success.
     * @param response The response.
     */
    static void checkStatus(HttpResponse<String> response)
    {
        // Integer division maps 200 to 299 onto 2. Redirects count as failures, since a default
        // HttpClient does not follow them.
        if (response.statusCode() / 100 != 2)
        {
            throw new IllegalStateException(String.format("%s %s failed with HTTP status %d",
                response.request().method(), response.uri(), response.statusCode()));
        }
    }

    /**
     * Reads the answer of a successful response.
     * @param response The response.
     * @return The answer.
     */
    static TsmResponse read(HttpResponse<String> response)
    {
        checkStatus(response);
        // An empty body makes Gson return null rather than an empty answer.
        return s_gson.fromJson(response.body(), TsmResponse.class);
    }
}
