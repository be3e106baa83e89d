/*
 * Runs the schema the way the app sets it up. An SQLiteOpenHelper whose onCreate builds all six
 * tables is registered with DatabaseManager, then the background default app id fill runs, then
 * the rows and each table's columns are printed. Last, it builds the channel schema through the
 * net.sqlcipher class on a file and reopens that file read-only with Android's own SQLiteDatabase
 * to print its tables. Output goes to standard out, and nothing is asserted.
 */
package com.bravano.vvportal.example;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.access.core.DatabaseManager;
import com.bravano.vvportal.database.schema.CategoryChildMigration;
import com.bravano.vvportal.database.schema.CategoryMigration;
import com.bravano.vvportal.database.schema.ChannelMigration;
import com.bravano.vvportal.database.schema.SeriesChannelNameMigration;
import com.bravano.vvportal.database.schema.SeriesMigration;
import com.bravano.vvportal.database.schema.WebUrlSeriesMigration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the app's part: builds the schema from its SQLiteOpenHelper, fills the default app id in
 * the background, and builds the channel schema on a SQLCipher database (the stand-in in stubs/).
 * Run it with: mvn -B -q test -Dtest=SchemaExample
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaExample
{
    @Test
    public void run()
    {
        // Version 1 with an empty onUpgrade, so a new file only ever goes through onCreate.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "vvportal.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase database)
            {
                CategoryMigration.createTable(database);
                CategoryChildMigration.createTable(database);
                ChannelMigration.createSchema(database);
                SeriesMigration.createTable(database);
                SeriesChannelNameMigration.createTable(database);
                WebUrlSeriesMigration.createTable(database);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
            {
            }
        };
        // Must come before the fill, which gets its database only through DatabaseManager.
        DatabaseManager.initializeInstance(helper);
        // The first open runs onCreate. Only page 1 holds the default 0, so the fill should give
        // it the app id and leave page 2 at 42.
        helper.getWritableDatabase().execSQL("INSERT INTO series_channel_name(page_id, target_app_id, name_text) "
                + "VALUES (1, 0, 'Front page'), (2, 42, 'Sports')");

        // The io scheduler runs inline here, so the background fill is done when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SeriesChannelNameMigration.fillDefaultAppIdInBackground();
        // Reset right away so the inline io scheduler does not outlast this call.
        RxJavaPlugins.reset();

        // The fill closed the database that DatabaseManager got from this helper, so the helper
        // opens it again here.
        SQLiteDatabase database = helper.getReadableDatabase();
        System.out.println("series_channel_name rows after fillDefaultAppIdInBackground:");
        print(database, "SELECT * FROM series_channel_name");
        System.out.println("Tables of " + database.getPath() + ":");
        printTables(database);
        helper.close();

        File cipherFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cipher.db");
        net.sqlcipher.database.SQLiteDatabase cipher =
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(cipherFile, "secret");
        ChannelMigration.createSchema(cipher);
        cipher.close();
        // The net.sqlcipher class in stubs writes through Android's SQLiteDatabase and ignores the
        // password, so Android's class can read the file; read-only suffices because it only
        // prints.
        try (SQLiteDatabase written = SQLiteDatabase.openDatabase(cipherFile.getPath(), null, SQLiteDatabase.OPEN_READONLY))
        {
            System.out.println("Tables of " + cipherFile + " (SQLCipher stand-in, not encrypted):");
            printTables(written);
        }
    }

    private static void printTables(SQLiteDatabase database)
    {
        try (Cursor tables = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata' ORDER BY name", null))
        {
            while (tables.moveToNext())
            {
                StringBuilder line = new StringBuilder("  " + tables.getString(0) + ":");
                try (Cursor columns = database.rawQuery("PRAGMA table_info(" + tables.getString(0) + ")", null))
                {
                    while (columns.moveToNext())
                    {
                        line.append(' ').append(columns.getString(1));
                    }
                }
                System.out.println(line);
            }
        }
    }

    /**
     * Prints each row as name=value pairs; a NULL prints as null, since getString returns null for
     * it.
     */
    private static void print(SQLiteDatabase database, String sql)
    {
        try (Cursor cursor = database.rawQuery(sql, null))
        {
            while (cursor.moveToNext())
            {
                StringBuilder line = new StringBuilder(" ");
                for (int i = 0; i < cursor.getColumnCount(); i++)
                {
                    line.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                System.out.println(line);
            }
        }
    }
}
