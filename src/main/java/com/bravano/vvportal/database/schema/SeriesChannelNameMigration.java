/*
 * Creates the SQLite table series_channel_name, which holds a name text per page id and target app
 * id. A separate method starts a fire-and-forget background job that has AppIdHelper fill in a
 * fixed default app id.
 */
package com.bravano.vvportal.database.schema;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.core.DatabaseManager;
import com.bravano.vvportal.database.access.core.DatabaseWrapper;
import com.bravano.vvportal.helper.AppIdHelper;
import com.bravano.vvportal.logs.ExceptionLogger;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration
{

    public static void createTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")";
        database.execSQL(createTable);
        // With page_id as the leading key, lookups by page_id alone or by page_id with
        // target_app_id can both use this index.
        String createIndex = "CREATE INDEX tbl_series_channel_name_pi_tai ON " +
                "series_channel_name(page_id,target_app_id)";
        database.execSQL(createIndex);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped. The
     * method returns before the fill runs, and callers can neither wait for it nor cancel it.
     */
    @SuppressLint("CheckResult")
    public static void fillDefaultAppIdInBackground()
    {
        // Runs on a background scheduler; failures are only logged
        Completable.create(emitter -> {
            // The handle comes from the shared DatabaseManager; the finally block pairs this open
            // with closeDatabase even when the fill throws.
            DatabaseWrapper db = DatabaseManager.getInstance().openDatabase();

            try
            {
                AppIdHelper.fillDefaultAppId(db, 1525827794);
            }
            catch (Exception x)
            {
                ExceptionLogger.log(x);
            }
            finally
            {
                DatabaseManager.getInstance().closeDatabase();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {

                }, ExceptionLogger::log);
    }
}
