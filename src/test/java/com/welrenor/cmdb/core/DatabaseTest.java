/*
 * Checks Database against a small hand-written catalogue: which composers count, how works are
 * sorted, grouped and numbered, how search narrows by composer and words, and how missing fields
 * read back. Database is reached through static calls and keeps what it loaded between calls, so
 * load() writes the catalogue and forces a reload before every test.
 */
package com.welrenor.cmdb.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrenor.cmdb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private static final String BACH = "Bach Johann Sebastian";
    private static final String MOZART = "Mozart Wolfgang Amadeus";
    // Ids in file order: Requiem 1, Symphony 2, Mass 3, Goldberg 4, Art of Fugue 5.
    private static final String CATALOGUE = String.join("\n",
            "Composer;Years;Info;Wikipedia;Classic-online",
            BACH + ";1685-1750;German composer;https://wiki/bach;https://co/bach",
            MOZART + ";1756-1791",
            "Haydn Joseph;1732-1809;Austrian composer",
            ";;;;;;",
            "VersionProgram;7",
            "Compositions",
            "Composer;Title;Year;Link;Info;ClassicOnline;Group",
            MOZART + ";Requiem;1791;l1;mass for the dead;c1;Vocal",
            MOZART + ";Symphony No. 40;1788",
            ";;;;;;",
            BACH + ";Mass in B minor;1749;l3;choral mass;c3;Vocal",
            BACH + ";Goldberg Variations; ;l4;aria and variations;c4;Keyboard",
            BACH + ";Art of Fugue;;l5;fugues") + "\n";

    private Context context;

    @Before
    public void load() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // write replaces the whole file, so each test starts from CATALOGUE alone.
        write(CATALOGUE);
        // true forces a reload even though an earlier test already loaded a catalogue.
        Database.initDatabase(context, true);
    }

    private void write(String text) throws IOException {
        File file = new File(context.getFilesDir(), context.getString(R.string.database_filename));
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /**
     * Pulls out titles in list order so that whole result lists can be compared with
     * assertArrayEquals.
     */
    private static String[] titles(LinkedList<Work> works) {
        String[] titles = new String[works.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = works.get(i).title;
        return titles;
    }

    @Test
    public void loadsCatalogueAndVersionAndReloadsOnlyWithForce() throws IOException {
        assertTrue(Database.isInited());
        // Haydn has a composer line but no works, so only two composers count.
        assertEquals(2, Database.getComposersArray().length);
        assertEquals(3, Database.getCompositionsArray(BACH).length);
        assertEquals(2, Database.getCompositionsArray(MOZART).length);
        // The header row is not stored as a composer.
        assertNull(Database.getComposerInfo("Composer"));
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        // Comes from the VersionProgram;7 line.
        assertEquals(7, prefs.getInt("databaseVersion", 0));

        write("Compositions\n" + MOZART + ";Requiem;1791\n");
        // Without force the rewritten file is ignored and the old two composers remain.
        Database.initDatabase(context, false);
        assertEquals(2, Database.getComposersArray().length);
        Database.initDatabase(context, true);
        assertArrayEquals(new String[]{MOZART}, Database.getComposersArray());
    }

    @Test
    public void composersAreThoseWithWorksSorted() {
        assertArrayEquals(new String[]{BACH, MOZART}, Database.getComposersArray());
    }

    @Test
    public void compositionsSortedByTitleAndFilteredByGroup() {
        assertArrayEquals(new String[]{"Art of Fugue", "Goldberg Variations", "Mass in B minor"},
                Database.getCompositionsArray(BACH));
        assertArrayEquals(new String[]{"Mass in B minor"}, Database.getCompositionsArray(BACH, "Vocal"));
        assertArrayEquals(new String[]{"Art of Fugue", "Goldberg Variations", "Mass in B minor"},
                titles(Database.getCompositionsList(BACH, null)));
        // Art of Fugue has no group field, so it falls under Other.
        assertArrayEquals(new String[]{"Art of Fugue"}, titles(Database.getCompositionsList(BACH, "Other")));
    }

    @Test
    public void groupsAreDistinctSortedWithOther() {
        assertArrayEquals(new String[]{"Keyboard", "Other", "Vocal"}, Database.getGroups(BACH));
        // Mozart's symphony has no group, which adds Other beside Vocal.
        assertArrayEquals(new String[]{"Other", "Vocal"}, Database.getGroups(MOZART));
    }

    @Test
    public void workByIdWithinComposer() {
        assertEquals("Goldberg Variations", Database.getWork(BACH, 4).title);
        assertEquals("Symphony No. 40", Database.getWork(MOZART, 2).title);
        // Id 1 is Mozart's Requiem, so it is not found under Bach; the blank separator line
        // between the works takes no id.
        assertNull(Database.getWork(BACH, 1));
    }

    @Test
    public void searchLimitedByComposerWordOrOverAllWorks() {
        // The first word names a composer, so only Bach's works are searched for the remaining
        // words; matching ignores case.
        assertArrayEquals(new String[]{"Mass in B minor"}, titles(Database.search("Bach mass")));
        // Requiem matches through its info text, and the results do not follow id order, since
        // Requiem has the lower id.
        assertArrayEquals(new String[]{"Mass in B minor", "Requiem"}, titles(Database.search("mass")));
        // Every word has to match, which drops Mass in B minor.
        assertArrayEquals(new String[]{"Requiem"}, titles(Database.search("mass dead")));
        // A leading space does not change the result.
        assertArrayEquals(new String[]{"Mass in B minor", "Requiem"}, titles(Database.search(" mass")));
    }

    @Test
    public void composerInfoWithMissingFieldsAndUnknownName() {
        ComposerInfo bach = Database.getComposerInfo(BACH);
        assertEquals("1685-1750", bach.years);
        assertEquals("German composer", bach.info);
        assertEquals("https://wiki/bach", bach.linkWikipedia);
        assertEquals("https://co/bach", bach.linkClassicOnline);
        ComposerInfo mozart = Database.getComposerInfo(MOZART);
        assertEquals("1756-1791", mozart.years);
        // Missing trailing fields read back as empty strings, not null.
        assertEquals("", mozart.info);
        assertEquals("", mozart.linkClassicOnline);
        assertNull(Database.getComposerInfo("Nobody"));
    }

    @Test
    public void workLineParsing() {
        Work goldberg = Database.getWork(BACH, 4);
        // A year made of a single space reads back as empty.
        assertEquals("", goldberg.year);
        assertEquals("Keyboard", goldberg.group);
        Work fugue = Database.getWork(BACH, 5);
        assertEquals("", fugue.year);
        assertEquals("l5", fugue.link);
        assertEquals("fugues", fugue.info);
        // A line with only five fields still parses, with the group defaulting to Other.
        assertEquals("Other", fugue.group);
        // toString joins composer and title with " - ".
        assertEquals(BACH + " - Art of Fugue", fugue.toString());
    }
}
