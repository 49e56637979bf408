/*
 * Spring Shell commands that list and delete binnings through the MachineLearning REST manager.
 * Each command takes a connection from the injected CliContext, so setContext must run before any
 * command. Listing reads a JSON array of names, sorts it and renders an ASCII table. Deleting
 * sends a DELETE and turns the HTTP status of a failure into a message. Each failure is logged
 * twice, with the stack trace at debug level and a one-line message at severe level, and the
 * command then returns null.
 */
package com.pb.spectrum.binning;

import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliRESTException;
import com.pb.spectrum.api.cli.RESTConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.stereotype.Component;

@Component
public class BinningCommands implements CommandMarker
{
    /**
     * Gets the full exception with its stack trace, at debug level only.
     */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(BinningCommands.class);
    /**
     * Gets the short user-facing error line at severe level.
     */
    private final Logger errLogger = Logger.getLogger(this.getClass().getName());

    /**
     * Base path: listing appends "/binnings" and deleting appends "/binning/<name>".
     */
    private final static String BINNING_SERVICE_URL = "/managers/MachineLearning";

    private CliContext context;

    /**
     * Sets REST client context.
     *
     * @param context
     *            REST client context.
     */
    @Autowired
    public void setContext(CliContext context)
    {
        this.context = context;
    }

    @CliCommand(value = "binning list", help = "List all binnings")
    public String listBinnings()
    {
        try
        {
            RESTConnection connection = this.context.getConnection();
            // The body must be a JSON array of plain strings. A non-array body makes the JSONArray
            // constructor throw, and a non-string element makes getString throw, so both end in
            // the catch block.
            String binningJSONStr = connection.get(BINNING_SERVICE_URL + "/binnings", MediaType.APPLICATION_JSON_TYPE);
            JSONArray jsonArray = new JSONArray(binningJSONStr);
            if (jsonArray.length() == 0)
            {
                return "No results";
            }
            List<String> binningNames = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                binningNames.add(jsonArray.getString(i));
            }
            // Sorts in case-sensitive natural order, so ["beta", "Alpha", "alpha"] becomes
            // ["Alpha", "alpha", "beta"].
            Collections.sort(binningNames);

            ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
            tableGenerator.addHeader("Binning Name", "name");
            return tableGenerator.generateTable("Binning Name", binningNames);
        }
        catch (Throwable e)
        {
            logger.debug("Unable to list binnings", e);
            errLogger.severe("Unable to list binnings: " + e.getMessage());
        }
        // Any failure, including a malformed response, gives a one-line error, and the command
        // then returns null.
        return null;
    }

    @CliCommand(value = "binning delete", help = "Delete binning")
    public String deleteBinning(@CliOption(key =
    { "", "n", "binningname" }, mandatory = true, help = "Binning Name") String binningname)
    {
        try
        {
            RESTConnection connection = this.context.getConnection();
            // The name is appended as the final path segment, so "ages" gives
            // /managers/MachineLearning/binning/ages.
            connection.delete(BINNING_SERVICE_URL + "/binning/" + binningname);
            return "Binning [" + binningname + "] deleted.";
        }
        catch (CliRESTException e)
        {
            // Status checks are tried in order, and every other status falls to the last branch.
            if (e.getStatus().equals(Response.Status.FORBIDDEN))
            {
                // If binning is published, then don't delete and log an error.
                logger.debug("Published binning cannot be deleted: " + binningname, e);
                errLogger.severe("Published binning cannot be deleted [" + binningname + "]");
            }
            else if (e.getStatus().equals(Response.Status.NOT_FOUND))
            {
                // If binning doesn't exist, then don't delete and log an error.
                logger.debug("Unable to delete binning: " + binningname, e);
                errLogger.severe("Unable to delete binning: Binning [" + binningname + "] does not exist.");
            }
            else
            {
                // No binning was deleted
                logger.debug("Unable to delete binning: " + binningname, e);
                // Uses the server's message instead of the exception's, so the user sees the
                // reason the service gave.
                errLogger.severe("Unable to delete binning [" + binningname + "]: " + e.getServerMessage());
            }

        }
        catch (Throwable e)
        {
            logger.debug("Unable to delete the binning", e);
            errLogger.severe("Unable to delete the binning: " + e.getMessage());
        }
        return null;
    }

}
