// Stand-in for the host shell's CliContext.
package com.pb.spectrum.api.cli;

public class CliContext
{
    public RESTConnection getConnection()
    {
        return new RESTConnection();
    }
}
