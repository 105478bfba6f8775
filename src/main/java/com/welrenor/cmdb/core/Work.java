package com.welrenor.cmdb.core;

/**
 * Piece of classical music, especially of composer
 */

public class Work implements Comparable{
    public int id;

    public String composer;
    public String title;
    public String year;
    public String link;
    public String info;
    public String classicOnline;
    public String group;

    /**
     * Fields in order: composer;title;year;link;info;classicOnline;group. At least three must
     * remain after split drops trailing empty ones, since fields[2] is read unconditionally.
     */
    public Work(String inputData) {
        String[] fields = inputData.split(";");

        composer = fields[0];

        title = fields[1];

        if (fields[2] != null && !fields[2].equals("") && !fields[2].equals(" "))
            year = fields[2];
        else
            year = "";

        if (fields.length > 3)
            link = fields[3];
        else
            link = "";

        if (fields.length > 4)
            info = fields[4];
        else
            info = "";

        if (fields.length > 5)
            classicOnline = fields[5];
        else
            classicOnline = "";

        if (fields.length > 6)
            group = fields[6];
        else
            group = "Other";
    }

    @Override
    public String toString() {
        return composer + " - " + title;
    }

    /**
     * Works read from the same line are equal; the id is not compared.
     */
    @Override
    public boolean equals(Object another) {
        if (!(another instanceof Work))
            return false;
        Work w = (Work) another;
        return composer.equals(w.composer) && title.equals(w.title) && year.equals(w.year)
                && link.equals(w.link) && info.equals(w.info)
                && classicOnline.equals(w.classicOnline) && group.equals(w.group);
    }

    @Override
    public int hashCode() {
        return (composer + ";" + title).hashCode();
    }

    @Override
    public int compareTo(Object another) {
        return this.title.compareTo(((Work)another).title);
    }
}
