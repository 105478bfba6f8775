/*
 * Parses one semicolon-separated line, with fields in the order
 * name;years;info;linkWikipedia;linkClassicOnline, into public fields, and uses empty strings for
 * any missing trailing fields.
 */
package com.welrenor.cmdb.core;

/**
 * Data about composer
 */
public class ComposerInfo {
    public String name;
    public String years;
    public String info;
    public String linkWikipedia;
    public String linkClassicOnline;

    public ComposerInfo(String inputData) {
        // String.split drops trailing empty fields, so the line must keep non-empty name and years
        // fields for fields[1] to exist.
        String[] fields = inputData.split(";");
        name = fields[0];
        years = fields[1];
        if (fields.length > 2)
            info = fields[2];
        else
            info = "";
        if (fields.length > 3)
            linkWikipedia = fields[3];
        else
            linkWikipedia = "";
        if (fields.length > 4)
            linkClassicOnline = fields[4];
        else
            linkClassicOnline = "";
    }
}
