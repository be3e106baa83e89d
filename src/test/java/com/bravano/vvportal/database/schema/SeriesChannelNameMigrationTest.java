/*
 * Tests SeriesChannelNameMigration.fillDefaultAppIdInBackground through DatabaseManager on a file
 * database. Rows with target_app_id 0 must get the app id while other rows keep theirs. Whether
 * the fill succeeds or fails, the database DatabaseManager opened must be closed again. The io
 * scheduler is swapped for trampoline before each test and reset after, so the background work is
 * done when the call returns and the assertions can follow at once.
 */
package com.bravano.vvportal.database.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravano.vvportal.database.access.core.DatabaseManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeriesChannelNameMigrationTest
{
    /** Keeps the database that DatabaseManager opened, to see that it is closed again. */
    private static class Helper extends SQLiteOpenHelper
    {
        /**
         * False leaves the database without series_channel_name, which makes the update fail.
         */
        private final boolean withTable;
        SQLiteDatabase opened;

        Helper(boolean withTable)
        {
            super(RuntimeEnvironment.getApplication(), "vvportal.db", null, 1);
            this.withTable = withTable;
        }

        @Override
        public void onCreate(SQLiteDatabase database)
        {
            if (withTable)
            {
                SeriesChannelNameMigration.createTable(database);
                // Two rows hold the default 0 and one holds 77, so the result shows which rows the
                // fill changes.
                database.execSQL("INSERT INTO series_channel_name(page_id, target_app_id) VALUES (1, 0), (2, 0), (3, 77)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
        {
        }

        @Override
        public void onOpen(SQLiteDatabase database)
        {
            // onOpen runs on each open, so this keeps the instance that DatabaseManager got from
            // getWritableDatabase.
            opened = database;
        }
    }

    @Before
    public void runIoInline()
    {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetIo()
    {
        RxJavaPlugins.reset();
    }

    @Test
    public void fillsDefaultAppIdAndClosesTheDatabase()
    {
        Helper helper = new Helper(true);
        // This replaces the static DatabaseManager instance, so each test works on its own helper.
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.fillDefaultAppIdInBackground();
        // Closed means closeDatabase balanced openDatabase, so getReadableDatabase below has to
        // open the file again.
        assertFalse(helper.opened.isOpen());

        List<String> rows = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT page_id, target_app_id FROM series_channel_name ORDER BY page_id", null))
        {
            while (cursor.moveToNext())
            {
                rows.add(cursor.getInt(0) + ":" + cursor.getInt(1));
            }
        }
        helper.close();
        // Pages 1 and 2 held 0 and take 1525827794, while page 3 keeps 77.
        assertEquals(Arrays.asList("1:1525827794", "2:1525827794", "3:77"), rows);
    }

    @Test
    public void logsFailureAndClosesTheDatabase()
    {
        Helper helper = new Helper(false);
        DatabaseManager.initializeInstance(helper);
        // The missing table does not raise an exception out of this call; the test expects it to
        // be logged once at ERROR level instead.
        SeriesChannelNameMigration.fillDefaultAppIdInBackground();
        assertFalse(helper.opened.isOpen());

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExceptionLogger");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).throwable.getMessage().contains("no such table: series_channel_name"));
    }
}
