/*
 * STAND-IN: not the cluster administration server, which commands other machines and is not rebuilt.
 * A plain JDK-only HTTP server that answers the three calls the data retriever makes for its JMX port
 * lookup (login, cluster ports, node info) from a cluster description file such as cluster.properties.
 *
 * Start: java stubs/ClusterAdminServer.java stubs/cluster.properties 18850
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ClusterAdminServer
{
    private static final String SESSION_COOKIE = "session";

    private final Properties m_cluster;
    private final Set<String> m_sessions = ConcurrentHashMap.newKeySet();

    private ClusterAdminServer(Properties cluster)
    {
        m_cluster = cluster;
    }

    public static void main(String[] args) throws IOException
    {
        Properties cluster = new Properties();
        try (InputStream input = new FileInputStream(args[0]))
        {
            cluster.load(input);
        }
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", new ClusterAdminServer(cluster)::handle);
        server.start();
        System.out.println("Cluster administration stand-in listening on http://localhost:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/login") && exchange.getRequestMethod().equals("POST"))
        {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!m_cluster.getProperty("adminUsername").equals(jsonString(body, "name"))
                || !m_cluster.getProperty("adminPassword").equals(jsonString(body, "password")))
            {
                reply(exchange, 401, "{}");
                return;
            }
            String session = UUID.randomUUID().toString();
            m_sessions.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            reply(exchange, 200, "{}");
        }
        else if (!hasSession(exchange))
        {
            reply(exchange, 401, "{}");
        }
        else if (path.equals("/api/clusterPorts"))
        {
            String nodes = list("nodes").stream().map(this::nodePorts).collect(Collectors.joining(","));
            reply(exchange, 200, "{\"clusterPorts\":{\"nodes\":[" + nodes + "]}}");
        }
        else if (path.startsWith("/api/nodes/") && list("nodes").contains(path.substring("/api/nodes/".length())))
        {
            String nodeId = path.substring("/api/nodes/".length());
            String addresses = list(nodeId + ".addresses").stream().map(ClusterAdminServer::quote)
                .collect(Collectors.joining(","));
            reply(exchange, 200, "{\"nodeInfo\":{\"nodeId\":" + quote(nodeId) + ",\"addresses\":[" + addresses + "]}}");
        }
        else
        {
            reply(exchange, 404, "{}");
        }
    }

    private String nodePorts(String nodeId)
    {
        String services = list(nodeId + ".services").stream().map(service -> {
            String instances = list(nodeId + "." + service + ".jmxPorts").stream()
                .map(port -> "{\"ports\":[{\"portType\":\"jmx\",\"port\":" + Integer.parseInt(port) + "}]}")
                .collect(Collectors.joining(","));
            return "{\"serviceName\":" + quote(service) + ",\"instances\":[" + instances + "]}";
        }).collect(Collectors.joining(","));
        return "{\"nodeId\":" + quote(nodeId) + ",\"services\":[" + services + "]}";
    }

    private boolean hasSession(HttpExchange exchange)
    {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
        {
            for (String cookie : header.split(";"))
            {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && m_sessions.contains(pair[1]))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> list(String key)
    {
        return Pattern.compile(",").splitAsStream(m_cluster.getProperty(key, "")).map(String::trim)
            .filter(item -> !item.isEmpty()).collect(Collectors.toList());
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Reads a string field of a JSON object, undoing its escapes.
     */
    private static String jsonString(String json, String field)
    {
        Matcher matcher = Pattern.compile("\"" + field + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find())
        {
            return null;
        }
        String text = matcher.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\\')
            {
                c = text.charAt(++i);
                if (c == 'u')
                {
                    c = (char)Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException
    {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(body);
        }
    }
}
