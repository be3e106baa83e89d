/*
 * Creates the SQLite table series with every current column and two indexes, and provides
 * single-purpose ALTER steps that bring an older series table up to that shape. createIndex is
 * both part of createTable and a separate upgrade step. The page-id index can only be built once
 * the series_page_id column exists, so on an upgraded table createIndex must come after
 * addIntroAndPageIdColumns.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class SeriesMigration
{
    public static void createTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE series(series_id INTEGER DEFAULT 0," +
                "series_app_id INTEGER DEFAULT 0," +
                "series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0," +
                "series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT ''," +
                "series_short_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0," +
                "series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0," +
                "series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "series_valid_period INTEGER DEFAULT 0," +
                "series_intro TEXT DEFAULT ''," +
                "series_page_id INTEGER DEFAULT 0," +
                "secondary_status INTEGER DEFAULT 0" +
                ")";

        // The series_id index is created inline here, while the series_page_id index comes from
        // createIndex so upgrade paths can add it separately.
        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_series_si ON series(series_id)";
        database.execSQL(createIndex);
        createIndex(database);
    }

    /**
     * Existing rows read the fixed literal as their app id, while a table from createTable
     * defaults series_app_id to 0, so inserts that omit it differ between fresh and upgraded
     * tables.
     */
    public static void addAppIdColumn(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE series ADD series_app_id INTEGER  DEFAULT 1525827794";
        database.execSQL(addColumn);
    }

    public static void addShortNameColumn(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE series ADD series_short_name TEXT DEFAULT ''";
        database.execSQL(addColumn);
    }

    /**
     * The added series_page_id column is what createIndex indexes, so this step has to run before
     * createIndex on an upgraded table.
     */
    public static void addIntroAndPageIdColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE series ADD series_intro TEXT DEFAULT ''";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }

    /**
     * createTable already calls this, so calling it again on a fresh table fails because
     * tbl_series_pi exists.
     */
    public static void createIndex(SQLiteDatabase database)
    {
        String createIndex = "CREATE INDEX tbl_series_pi ON series(series_page_id)";
        database.execSQL(createIndex);
    }

    /**
     * Existing rows get 0, the same default as in createTable.
     */
    public static void addSecondaryStatusColumn(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }

    /**
     * Adds the column with default 0, the same as createTable, so old rows read 0 for
     * series_valid_period.
     */
    public static void addValidPeriodColumn(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }
}
