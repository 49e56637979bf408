// Stand-in for the server. Arguments: PORT (0: any free one) NAME...; NAME* is published.
package com.pb.spectrum.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MachineLearningServer
{
    private static final String PATH = "/managers/MachineLearning/binning";

    public static void main(String[] args) throws IOException
    {
        start(args);
    }

    public static HttpServer start(String... args) throws IOException
    {
        Map<String, Boolean> published = new HashMap<>();
        for (int i = 1; i < args.length; i++)
        {
            published.put(args[i].replace("*", ""), args[i].endsWith("*"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext(PATH + "s", exchange -> send(exchange, 200, new JSONArray(published.keySet()).toString()));
        server.createContext(PATH + "/", exchange ->
        {
            String name = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
            boolean held = published.containsKey(name);
            int status = published.remove(name, false) ? 200 : held ? 403 : 404;
            send(exchange, status, status == 200 ? "" : "Binning [" + name + (held ? "] is published" : "] not found"));
        });
        server.start();
        return server;
    }

    public static void send(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
