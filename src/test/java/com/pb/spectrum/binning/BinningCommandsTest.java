/*
 * Runs binning shell commands through one static Spring Shell against local HTTP servers on free
 * ports, and checks both the returned text and every message logged by BinningCommands. Each test
 * starts a server, and run then points the server.url property at it and clears ERRORS, so the
 * assertions see only that command's messages.
 */
package com.pb.spectrum.binning;

import static org.junit.Assert.*;

import com.pb.spectrum.server.MachineLearningServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Test;
import org.springframework.shell.Bootstrap;
import org.springframework.shell.core.JLineShellComponent;

public class BinningCommandsTest
{
    private static final JLineShellComponent SHELL = new Bootstrap().getJLineShellComponent();

    private static final List<String> ERRORS = new ArrayList<>();

    static
    {
        // Captures each message that reaches the logger; add always returns true, so records are
        // still logged normally.
        Logger.getLogger(BinningCommands.class.getName()).setFilter(record -> ERRORS.add(record.getMessage()));
    }

    private static String run(HttpServer server, String command)
    {
        // Set on every call so one shared shell can reach a different server in each test; binding
        // port 0 lets the OS pick a free port.
        System.setProperty("server.url", "http://localhost:" + server.getAddress().getPort());
        ERRORS.clear();
        return (String) SHELL.executeCommand(command).getResult();
    }

    private static HttpServer answering(int status, String body) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Sends the same fixed reply for every path, to test malformed or failing responses.
        server.createContext("/", exchange -> MachineLearningServer.send(exchange, status, body));
        server.start();
        return server;
    }

    @Test
    public void listSortsCaseSensitively() throws Exception
    {
        String table = run(MachineLearningServer.start("0", "alpha", "gamma", "Beta"), "binning list");
        // Plain String order puts uppercase Beta before lowercase alpha and gamma.
        assertTrue(table.matches("(?s).*Beta.*alpha.*gamma.*"));
    }

    @Test
    public void delete() throws Exception
    {
        HttpServer server = MachineLearningServer.start("0", "beta");
        assertEquals("Binning [beta] deleted.", run(server, "binning delete beta"));
        assertEquals("No results", run(server, "binning list"));
    }

    @Test
    public void failuresGiveNull() throws Exception
    {
        assertNull(run(answering(200, "[1]"), "binning list"));
        assertEquals(1, ERRORS.size());
        // The star marks locked as published, so deleting it gets 403, while deleting nosuch gets
        // 404.
        HttpServer server = MachineLearningServer.start("0", "locked*");
        assertNull(run(server, "binning delete locked"));
        assertEquals("[Published binning cannot be deleted [locked]]", ERRORS.toString());
        assertNull(run(server, "binning delete nosuch"));
        assertEquals("[Unable to delete binning: Binning [nosuch] does not exist.]", ERRORS.toString());
        assertNull(run(answering(500, "boom"), "binning delete x"));
        assertEquals("[Unable to delete binning [x]: boom]", ERRORS.toString());
    }
}
