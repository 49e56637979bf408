// Stand-in for the host shell's ASCIITableGenerator.
package com.pb.spectrum.api.cli;

import java.util.List;

public class ASCIITableGenerator
{
    private String header;

    public void addHeader(String title, String key)
    {
        this.header = title;
    }

    public String generateTable(String title, List<String> rows)
    {
        int width = rows.stream().mapToInt(String::length).reduce(this.header.length(), Math::max);
        String format = "| %-" + width + "s |\n";
        String border = "+" + "-".repeat(width + 2) + "+\n";
        StringBuilder table = new StringBuilder(border + String.format(format, this.header) + border);
        rows.forEach(row -> table.append(String.format(format, row)));
        return table.append(border).toString();
    }
}
