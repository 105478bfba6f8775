/*
 * Loads a semicolon-separated data file from the app's files directory into one shared instance,
 * then answers lookups and searches over it. initDatabase builds that instance, and it rebuilds it
 * only when forced. It reads the file line by line: composer info lines come first, and after a
 * line containing "Compositions" each line becomes a Work filed under its composer. The static
 * methods forward to INSTANCE, so initDatabase must run before any of them. Names, titles and
 * groups come back sorted, and work lists come back ordered by title.
 */
package com.welrenor.cmdb.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrenor.cmdb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Point of interaction with database and data
 */
public class Database {
    /**
     * Sorted composer names, taken only from the keys of works, so a composer with an info line
     * but no works is not listed.
     */
    public String[] composers;

    /**
     * Maps each composer name to that composer's works in file order, with duplicate lines left
     * out.
     */
    private HashMap<String, LinkedList<Work>> works;
    private LinkedList<ComposerInfo> composersInfos;
    private Context _ctx;

    /**
     * Set only by initDatabase; every static accessor dereferences it.
     */
    private static Database INSTANCE;

    private Database(Context ctx) {
        _ctx = ctx;
        works = new HashMap<String, LinkedList<Work>>();
        composersInfos = new LinkedList<ComposerInfo>();
    }

    private void _initDatabase() {
// I. Reading of file

        File file = new File(_ctx.getApplicationContext().getFilesDir(), _ctx.getString(R.string.database_filename));
        // Ids are unique across the whole file, not per composer, and start at 1.
        int idCounter = 1;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String inputLine;
            int readState = 0; // current data type (0 - composers' info, 1 - works)
            Work w;
            while ((inputLine = in.readLine()) != null) {
                // Header lines are skipped in either section, as are the ";;;;;;" separator rows
                // checked below.
                if (inputLine.contains("Composer;")) {
                    //do nothing
                } else if (inputLine.contains("Compositions")) {
                    readState = 1;
                } else if (!inputLine.equals(";;;;;;")) {
                    // A version line can appear in either section; its second field is parsed as
                    // an int and stored in the app preferences under "databaseVersion".
                    if (inputLine.contains("VersionProgram")) {
                        SharedPreferences sPref = _ctx.getSharedPreferences(
                                _ctx.getString(R.string.preferences_key), Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sPref.edit();
                        ed.putInt("databaseVersion", Integer.parseInt(inputLine.split(";")[1]));
                        ed.commit();
                    } else {
                        if (readState == 0) {
                            composersInfos.add(
                                    new ComposerInfo(inputLine));
                        } else if (readState == 1) {
                            w = new Work(inputLine);
                            if (!works.containsKey(w.composer))
                                works.put(w.composer, new LinkedList<Work>());
                            // contains uses Work.equals, which ignores id, so a repeated line is
                            // dropped without using up an id; for lines A, A, B the ids are 1 and
                            // 2.
                            if (!works.get(w.composer).contains(w)) {
                                w.id = idCounter++;
                                works.get(w.composer).add(w);
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
// II. Finalizing initialization of the system
        // Composers
        composers = works.keySet().toArray(new String[0]);
        Arrays.sort(composers);
    }

    public static void initDatabase(Context ctx, boolean force) {
        // With force false, an existing instance is kept and the file is not read again.
        if (INSTANCE == null || force) {
            INSTANCE = new Database(ctx);
            INSTANCE._initDatabase();
        }
    }

    public static String[] getComposersArray() {
        return INSTANCE.composers;
    }

    public static String[] getCompositionsArray(String composerName) {
        return INSTANCE.getCompositions(composerName, null);
    }

    public static String[] getCompositionsArray(String composerName, String groupName) {
        return INSTANCE.getCompositions(composerName, groupName);
    }

    /**
     * Returns the sorted titles of all of the composer's works when groupName is null, otherwise
     * only titles whose group equals it exactly.
     */
    public String[] getCompositions(String composerName, String groupName) {
        // Precondition: condition must be equal one of previously got grouping values
        LinkedList<String> compositionsList = new LinkedList<String>();
        for (Work w :
                works.get(composerName)) {
            if (groupName == null)
                compositionsList.add(w.title);
            else if (groupName != null && groupName.equals(w.group))
                compositionsList.add(w.title);
        }
        String[] compositions = compositionsList.toArray(new String[compositionsList.size()]);
        Arrays.sort(compositions);
        return compositions;
    }

    public static LinkedList<Work> getCompositionsList(String composerName, String groupName) {
        return INSTANCE._getCompositionsList(composerName, groupName);
    }

    /**
     * Same filter as getCompositions but returns the Work objects, ordered by title through
     * Work.compareTo.
     */
    public LinkedList<Work> _getCompositionsList(String composerName, String groupName) {
        LinkedList<Work> compositionsList = new LinkedList<Work>();
        for (Work w :
                works.get(composerName)) {
            if (groupName == null)
                compositionsList.add(w);
            else if(groupName != null && groupName.equals(w.group))
                compositionsList.add(w);
        }
        Collections.sort(compositionsList);
        return compositionsList;
    }

    public static Work getWork(String composer, int compositionId) {
        return INSTANCE._getWork(composer, compositionId);
    }

    /**
     * Linear scan of one composer's list; because ids are file-wide, the composer only narrows the
     * search, and a non-matching id yields null.
     */
    public Work _getWork(String composer, int compositionId) {
        Work w = null;
        Iterator<Work> iter = works.get(composer).iterator();
        while (iter.hasNext()) {
            w = iter.next();
            if (w.id == compositionId)
                return w;
        }
        return null;
    }

    public static String[] getGroups(String composerName) {
        return INSTANCE._getGroups(composerName);
    }

    /**
     * Collects each distinct group once, in order of first appearance, before sorting; works
     * without a group field fall under "Other".
     */
    private String[] _getGroups(String composerName) {
        LinkedList<String> groupsList = new LinkedList<String>();
        for (Work w :
                works.get(composerName)) {
            if (!groupsList.contains(w.group))
                groupsList.add(w.group);
        }
        String[] groups = groupsList.toArray(new String[groupsList.size()]);
        Arrays.sort(groups);
        return groups;
    }

    public static LinkedList<Work> search(String query) {
        return INSTANCE._search(query);
    }

    /**
     * Matching is case-insensitive substring matching on whole space-separated words.
     */
    public LinkedList<Work> _search(String query) {
        String[] words = query.toLowerCase().split(" ");
        // Defining if query relates to some composer
        String composerName = ""; // name of the composer
        String composerNameQuery = ""; // the word used to point to composer
        boolean foundComposer = false;
        // The first non-empty query word found inside any composer name picks the composer, taking
        // the first match in sorted order.
        for (int i = 0; i < words.length && !foundComposer; ++i)
            for (int k = 0; k < composers.length; ++k)
                if (!words[i].isEmpty() && composers[k].toLowerCase().contains(words[i].toLowerCase())) {
                    composerName = composers[k];
                    composerNameQuery = words[i];
                    foundComposer = true;
                    break;
                }
        // Search
        LinkedList<Work> compositionsList = new LinkedList<Work>();
        if (!composerName.equals("")) { // limited search by composer and title
            // Every occurrence of the matched word is removed before re-splitting, which can leave
            // empty words. Since every string contains "", empty words filter nothing. For "bach
            // fugue" matched to a name containing "bach", the split gives ["", "fugue"], so only
            // "fugue" must appear.
            String[] newWords = query.toLowerCase().replace(composerNameQuery, "").split(" ");
            for (Work w : works.get(composerName)) {
                boolean isResult = true;
                for (int i = 0; i < newWords.length; i++)
                    if (!w.title.toLowerCase().contains(newWords[i]) && !w.info.toLowerCase().contains(newWords[i])) {
                        isResult = false;
                        break;
                    }
                if (isResult)
                    compositionsList.add(w);
            }
        } else { // full a composition's search
            // No composer matched, so all works are scanned, and each word may also match the
            // composer name.
            Iterator<LinkedList<Work>> iterIter = works.values().iterator();
            while (iterIter.hasNext()) {
                ListIterator<Work> iter = iterIter.next().listIterator();
                while (iter.hasNext()) {
                    Work w = iter.next();
                    boolean isResult = true;
                    for (int i = 0; i < words.length; i++)
                        if (!w.title.toLowerCase().contains(words[i]) && !w.info.toLowerCase().contains(words[i])
                                && !w.composer.toLowerCase().contains(words[i])) {
                            isResult = false;
                            break;
                        }
                    if (isResult)
                        compositionsList.add(w);
                }
            }
        }
        // Results from the different composers' lists are merged and then ordered by title.
        Collections.sort(compositionsList);
        return compositionsList;
    }

    public static ComposerInfo getComposerInfo(String composerName) {
        return INSTANCE._getComposerInfo(composerName);
    }

    /**
     * Returns the first info entry in file order whose name equals composerName exactly, or null
     * if there is none.
     */
    private ComposerInfo _getComposerInfo(String composerName) {
        ComposerInfo ci;
        Iterator<ComposerInfo> iter = composersInfos.iterator();
        while (iter.hasNext()) {
            ci = iter.next();
            if (ci.name.equals(composerName))
                return ci;
        }
        return null;
    }

    public static boolean isInited() {
        return INSTANCE != null;
    }

    public final static String DEVELOPER_KEY = "YOUR_API_KEY";
}
