/*
 * Copies the bundled sample catalogue into the app's files directory when no file of that name
 * exists, then has Database load it and shows the composer names as a plain list. The copy has to
 * come before the load, because the load reads that file.
 */
package com.welrenor.cmdb;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.welrenor.cmdb.core.Database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start of the app: puts the bundled sample catalogue in place on the first start, loads it and
 * lists the composers.
 */
public class MainActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getFilesDir(), getString(R.string.database_filename));
        if (!file.exists()) {
            try (InputStream in = getResources().openRawResource(R.raw.sample_database);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the loop, and only the n
                // bytes actually read are written.
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // false keeps a catalogue that is already loaded rather than re-reading the file.
        Database.initDatabase(this, false);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                Database.getComposersArray()));
    }
}
