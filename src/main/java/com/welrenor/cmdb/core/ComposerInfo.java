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

    /**
     * Fields are split on ";" and split drops trailing empty ones, so "A;B;;;" yields two fields
     * and the missing fields become "".
     */
    public ComposerInfo(String inputData) {
        String[] rows = inputData.split(";");
        name = rows[0];
        years = rows[1];
        if (rows.length > 2)
            info = rows[2];
        else
            info = "";
        if (rows.length > 3)
            linkWikipedia = rows[3];
        else
            linkWikipedia = "";
        if (rows.length > 4)
            linkClassicOnline = rows[4];
        else
            linkClassicOnline = "";
    }
}
