/*
 * Creates the SQLite table rel_web_url_series, which links web url ids to series ids with an order
 * and a service type and id. It has a full and a legacy shape, and one upgrade step adds the app
 * id and secondary status columns to a legacy table. Both shapes build the same index over four of
 * the columns.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlSeriesMigration
{
    public static void createTable(SQLiteDatabase database)
    {
        // Unlike the other tables here, the fresh table already defaults app_id to the same fixed
        // literal the upgrade step uses, so omitted app ids match in fresh and upgraded tables.
        String createTable = "CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER  DEFAULT 1525827794" +
                ")";
        database.execSQL(createTable);
        // The index keys are web_url_id, series_id, service_id and service_type; web_order and
        // app_id are not indexed.
        String createIndex = "CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series" +
                "(web_url_id,series_id,service_id,service_type)";
        database.execSQL(createIndex);
    }

    public static void createLegacyTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")";
        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series" +
                "(web_url_id,series_id,service_id,service_type)";
        database.execSQL(createIndex);
    }

    /**
     * Only valid on a table from createLegacyTable. app_id is added before
     * series_secondary_status, which is the reverse of their order in createTable, so positional
     * column access differs between fresh and upgraded tables.
     */
    public static void addAppIdAndSecondaryStatusColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 1525827794";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }
}
