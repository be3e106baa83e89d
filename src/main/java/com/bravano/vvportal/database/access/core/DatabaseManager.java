package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares the app's one database between its users. The app hands in its SQLiteOpenHelper once,
 * through initializeInstance. Opens and closes are counted: the first open opens the writable
 * database, and the close that balances the last open closes it, so each openDatabase must be
 * matched by a closeDatabase.
 */
public class DatabaseManager
{
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(SQLiteOpenHelper helper)
    {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper)
    {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance()
    {
        return instance;
    }

    public synchronized DatabaseWrapper openDatabase()
    {
        openCount++;
        if (openCount == 1)
        {
            database = helper.getWritableDatabase();
        }
        return new DatabaseWrapper(database);
    }

    public synchronized void closeDatabase()
    {
        openCount--;
        if (openCount == 0)
        {
            database.close();
        }
    }
}
