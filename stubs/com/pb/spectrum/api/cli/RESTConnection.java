// Stand-in for the host shell's RESTConnection.
package com.pb.spectrum.api.cli;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.ws.rs.core.MediaType;

public class RESTConnection
{
    public String get(String path, MediaType type) throws IOException
    {
        return this.send("GET", path, type.getType() + "/" + type.getSubtype());
    }

    public void delete(String path) throws IOException
    {
        this.send("DELETE", path, "*/*");
    }

    private String send(String method, String path, String accept) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url", "http://localhost:8080") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", accept);
        int status = connection.getResponseCode();
        var in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
        if (status < 400)
        {
            return body;
        }
        throw new CliRESTException(status, body);
    }
}
