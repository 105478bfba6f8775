/*
 * Starts MainActivity on a fresh test app and checks that the first start copies the sample
 * catalogue into place and lists its composers in sorted order.
 */
package com.welrenor.cmdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartCopiesSampleAndListsItsComposersSorted() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), context.getString(R.string.database_filename));
        // Precondition: a fresh app has no catalogue file, so onCreate takes the copy path.
        assertFalse(file.exists());

        // setup() runs onCreate, so the file and the adapter both exist once this returns.
        ListAdapter list = Robolectric.buildActivity(MainActivity.class).setup().get().getListAdapter();

        assertTrue(file.exists());
        String[] shown = new String[list.getCount()];
        for (int i = 0; i < shown.length; i++)
            shown[i] = (String) list.getItem(i);
        assertArrayEquals(new String[]{"Bach Johann Sebastian", "Beethoven Ludwig van", "Mozart Wolfgang Amadeus"},
                shown);
    }
}
