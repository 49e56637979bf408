// Stand-in for the host shell's CliRESTException.
package com.pb.spectrum.api.cli;

import java.io.IOException;

import javax.ws.rs.core.Response;

public class CliRESTException extends IOException
{
    private final int status;

    public CliRESTException(int status, String serverMessage)
    {
        super(serverMessage);
        this.status = status;
    }

    public Response.Status getStatus()
    {
        return Response.Status.fromStatusCode(this.status);
    }

    public String getServerMessage()
    {
        return this.getMessage();
    }
}
