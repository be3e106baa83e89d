/*
 * Defines the SQLite table channel and a set of steps that widen an older channel table column by
 * column. Two private builders supply the CREATE TABLE and index SQL. Because of that, the
 * overloads for Android's SQLiteDatabase and for SQLCipher's database class produce identical
 * schemas. createTableSql already contains every column that the add methods introduce, so those
 * methods apply only to tables created earlier with fewer columns. Each add method issues one
 * ALTER TABLE per column and starts no transaction itself.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration
{

    /**
     * Under SQLite's leftmost-prefix rule, lookups by channel_location, or by location and
     * channel_order, can use this index; a lookup by channel_id alone cannot.
     */
    private static String createLocationIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)";
    }

    /**
     * Includes the base columns plus every column added by the ALTER steps below, including
     * picture_position. A fresh table therefore matches a fully upgraded one in its set of
     * columns, though not in column order.
     */
    private static String createTableSql() {
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +
                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''," +
                "channel_org_id INTEGER DEFAULT 0," +
                "channel_bg_img TEXT DEFAULT ''," +
                "channel_logo TEXT DEFAULT ''" +
                ")";
    }

    /**
     * The table has to exist before the index on its columns, so these two calls keep this order.
     */
    public static void createSchema(SQLiteDatabase database)
    {
        database.execSQL(createTableSql());
        database.execSQL(createLocationIndexSql());
    }

    /**
     * Same two statements as the Android overload, sent through SQLCipher's database class so an
     * encrypted database gets the same schema.
     */
    public static void createSchema(net.sqlcipher.database.SQLiteDatabase database)
    {
        database.execSQL(createTableSql());
        database.execSQL(createLocationIndexSql());
    }

    /**
     * Parameter order here is app identifier, company identifier, company id, the reverse of the
     * category migrations. Swapping the two String arguments still compiles and silently stores
     * the wrong defaults. Existing rows read channelCompany and the escaped strings as their
     * values.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase database, String channelAppIdentifier, String channelCompanyIdentifier, int channelCompany) {
        String addColumn = "ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + channelCompany;
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelCompanyIdentifier);
        database.execSQL(addColumn);
        // Fixed literal default shared with the other app id columns; it is not taken from a
        // parameter.
        addColumn = "ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1525827794";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier);
        database.execSQL(addColumn);
    }

    public static void addPageLineCountColumn(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }

    /**
     * Besides createSchema, this is the only step with a SQLCipher overload; both overloads send
     * the same three ALTER statements.
     */
    public static void addOrgAndImageColumns2(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        database.execSQL(addColumn);
    }

    public static void addOrgAndImageColumns2(net.sqlcipher.database.SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        database.execSQL(addColumn);
    }

    /**
     * All six columns default to 0 or '', matching createTableSql. picture_position is not part of
     * this step and comes from addPicturePositionColumn.
     */
    public static void addPageStyleColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD in_page INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD top_split INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''";
        database.execSQL(addColumn);
    }

    /**
     * If a later ALTER throws, the columns already added stay in place unless the caller wrapped
     * this call in a transaction that rolls back.
     */
    public static void addSecondNameAndSplitColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }

    /**
     * Completes the inside-split group: the per-device phone, pad and pad_land columns, plus the
     * view count columns and channel_show_style.
     */
    public static void addInsideSplitAndViewColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD view_count INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0";
        database.execSQL(addColumn);
    }

    /**
     * Single-column step; fails with a duplicate-column error on a table from createSchema, which
     * already has picture_position.
     */
    public static void addPicturePositionColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
