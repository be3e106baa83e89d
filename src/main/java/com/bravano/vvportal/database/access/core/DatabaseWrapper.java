/*
 * Holds the SQLiteDatabase that DatabaseManager.openDatabase got from the helper, and passes
 * execSQL calls straight through to it.
 */
package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open database as DatabaseManager hands it out.
 */
public class DatabaseWrapper
{
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * Each bindArgs entry fills one ? placeholder, in order.
     */
    public void execSQL(String sql, Object[] bindArgs)
    {
        database.execSQL(sql, bindArgs);
    }
}
