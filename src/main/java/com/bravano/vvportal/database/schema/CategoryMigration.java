/*
 * Creates the SQLite table category_new in a full or a legacy shape. Two independent upgrade steps
 * bring a legacy table up to the full column set: addCompanyAndAppColumns and addCoverColumns.
 * After the upgrade, the added columns follow category_cover_url instead of their positions in
 * createTable, and the company and app columns take the caller's values as defaults. Each method
 * sends plain execSQL statements without IF NOT EXISTS, so repeating a step on the same database
 * fails.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration
{
    public static void createTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''," +
                "category_cover_pad TEXT DEFAULT ''," +
                "category_cover_phone TEXT DEFAULT ''" +
                ")";

        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_category_new_id_ci_or ON " +
                "category_new(category_id,category_channel_id,category_order)";
        // The index leads with category_id, so a query filtering on category_channel_id alone
        // cannot use it under SQLite's leftmost-prefix rule.
        database.execSQL(createIndex);
    }

    /**
     * This shape lacks the four company/app columns and the two cover columns; it keeps the same
     * index name and key columns as createTable.
     */
    public static void createLegacyTable(SQLiteDatabase database)
    {
        String createTable = "CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";

        database.execSQL(createTable);
        String createIndex = "CREATE INDEX tbl_category_new_id_ci_or ON " +
                "category_new(category_id,category_channel_id,category_order)";
        database.execSQL(createIndex);
    }

    /**
     * Adds the columns in the order company id, company identifier, app id, app identifier, which
     * differs from createTable, where company comes first but directly after category_id. Rows
     * already present read companyId and the two escaped strings, while the app id gets the fixed
     * literal used across these migrations.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase database, int companyId, String companyIdentifier, String appIdentifier)
    {
        String addColumn = "ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId;
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1525827794";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        database.execSQL(addColumn);
    }

    /**
     * Needs a table without the cover columns, such as one from createLegacyTable; the defaults of
     * '' match createTable, so cover values in fresh and upgraded tables differ only in column
     * position.
     */
    public static void addCoverColumns(SQLiteDatabase database)
    {
        String addColumn = "ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''";
        database.execSQL(addColumn);
        addColumn = "ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''";
        database.execSQL(addColumn);
    }
}
