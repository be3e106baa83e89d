/*
 * Builds the SQLite table category_child_new either in its full shape or in a narrower legacy
 * shape, and upgrades a legacy table in place by adding the company and app columns. Running
 * createLegacyTable and then addCompanyAndAppColumns gives the same set of columns as createTable.
 * In the upgraded table, though, those four columns sit at the end, and their defaults are the
 * caller's values instead of 0 and ''. No statement uses IF NOT EXISTS, so each step fails if it
 * runs twice on the same database.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration
{
    public static void createTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_child_app_id INTEGER DEFAULT 0," +
                "category_child_app_identifier TEXT DEFAULT ''," +
                "category_child_company_id INTEGER DEFAULT 0," +
                "category_child_company_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";

        // execSQL throws if category_child_new already exists, so the index statement below is
        // only reached for a newly created table.
        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new" +
                "(category_child_id,category_channel_id,category_parent_id,category_order)";
        database.execSQL(createIndex);
    }

    /**
     * Creates the same index with the same name as createTable, so lookups by child, channel,
     * parent and order are indexed both before and after the upgrade.
     */
    public static void createLegacyTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";

        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new" +
                "(category_child_id,category_channel_id,category_parent_id,category_order)";
        database.execSQL(createIndex);
    }

    /**
     * Only valid on a table from createLegacyTable; on a table from createTable the columns
     * already exist and the first ALTER fails. Existing rows read the passed defaults. For
     * example, companyId 7 makes every old row report category_child_company_id 7, and later
     * inserts that omit the column also get 7 rather than the 0 a fresh table would give.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase database, int companyId, String companyIdentifier, String appIdentifier)
    {
        String addColumn = "ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId;
        database.execSQL(addColumn);
        // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so an
        // identifier a'b goes into the DEFAULT clause as 'a''b'.
        addColumn = "ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        database.execSQL(addColumn);
        // Unlike the other three columns, the app id default is a fixed literal rather than a
        // parameter, so every upgraded row gets that same value.
        addColumn = "ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1525827794";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        database.execSQL(addColumn);
    }
}
