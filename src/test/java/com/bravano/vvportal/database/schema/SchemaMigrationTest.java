/*
 * Checks the schema migration classes against SQLite under Robolectric in two ways. A create
 * method must give the expected columns and index names. A legacy table taken through the add
 * methods in order must end with the same column set and index names as a freshly created one, and
 * must keep a row inserted before the upgrade. Each test gets two in-memory databases: db holds
 * the table under test and current holds the reference built by the create methods. Two tests run
 * the net.sqlcipher overloads and reread the file through Android's own SQLiteDatabase, and the
 * last test shows add steps throwing on the wrong schema.
 */
package com.bravano.vvportal.database.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaMigrationTest
{
    /**
     * The channel table before any upgrade step has nine columns, so columns that the steps add
     * start at position 9, which channelOrgAndImageColumnsOnSqlCipher relies on.
     */
    private static final String OLDER_CHANNEL = "CREATE TABLE channel(channel_id INTEGER DEFAULT 0,"
            + "channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,"
            + "channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',"
            + "channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')";

    /**
     * Gives each test a new directory, deleted afterwards, for the file that the net.sqlcipher
     * database writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SQLiteDatabase db;
    /**
     * The reference database, built only by the current create methods, that upgraded tables in db
     * are compared against.
     */
    private SQLiteDatabase current;

    /**
     * create(null) opens a new in-memory database, so both db and current start empty in every
     * test and nothing carries over between tests.
     */
    @Before
    public void open()
    {
        db = SQLiteDatabase.create(null);
        current = SQLiteDatabase.create(null);
    }

    @After
    public void close()
    {
        db.close();
        current.close();
    }

    /**
     * Returns the same path on every call, so the code writing through net.sqlcipher and the check
     * reading with Android's class see one file.
     */
    private File cipherFile()
    {
        return new File(folder.getRoot(), "cipher.db");
    }

    private static List<String> columns(SQLiteDatabase database, String table)
    {
        return strings(database, "PRAGMA table_info(" + table + ")", 1);
    }

    /**
     * Returns index names as a set, because sqlite_master gives them in no fixed order.
     */
    private static Set<String> indexes(SQLiteDatabase database, String table)
    {
        return new HashSet<>(strings(database,
                "SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = '" + table + "'", 0));
    }

    /**
     * Reads one column of every result row as text; try-with-resources closes the cursor even if a
     * read throws.
     */
    private static List<String> strings(SQLiteDatabase database, String sql, int column)
    {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, null))
        {
            while (cursor.moveToNext())
            {
                values.add(cursor.getString(column));
            }
        }
        return values;
    }

    /** The table holds one row, with each "column=value" given. */
    private static void assertRow(SQLiteDatabase database, String table, String... expected)
    {
        // A count other than 1 fails here before any value is read, for example when a migration
        // dropped or duplicated the row.
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table, null))
        {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            for (String pair : expected)
            {
                // The name is everything before the first '=', so an expected value may itself
                // contain '='.
                String name = pair.substring(0, pair.indexOf('='));
                // The whole pair is compared so that a failure message names the column. getString
                // gives null for SQL NULL, so an expected "name=" passes only for an empty string
                // (a column defaulting to '' rather than NULL), and an integer 0 reads back as
                // "0".
                assertEquals(pair, name + "=" + cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
    }

    /**
     * Columns are compared as sets because ALTER TABLE appends each added column at the end. The
     * upgraded series table, for example, lists series_valid_period last, while createTable ends
     * with secondary_status.
     */
    private void assertUpgradedLikeCurrent(String table)
    {
        assertEquals(new HashSet<>(columns(current, table)), new HashSet<>(columns(db, table)));
        // Only index names are compared here, not the columns they cover.
        assertEquals(indexes(current, table), indexes(db, table));
    }

    @Test
    public void categoryCreateTable()
    {
        CategoryMigration.createTable(db);
        // createTable must give exactly these thirteen columns in this order, plus one index.
        assertEquals(Arrays.asList("category_id", "category_company_id", "category_company_identifier",
                "category_app_id", "category_app_identifier", "category_channel_id", "category_name",
                "category_book_count", "category_open_book_count", "category_order", "category_cover_url",
                "category_cover_pad", "category_cover_phone"), columns(db, "category_new"));
        assertEquals(Set.of("tbl_category_new_id_ci_or"), indexes(db, "category_new"));
    }

    @Test
    public void categoryUpgrade()
    {
        CategoryMigration.createTable(current);
        CategoryMigration.createLegacyTable(db);
        // The row is inserted before the add steps, so the checks below show how rows already
        // present get filled.
        db.execSQL("INSERT INTO category_new(category_id, category_name) VALUES (7, 'Novels')");
        CategoryMigration.addCoverColumns(db);
        // The arguments are company id 12, the company identifier and the app identifier. The
        // expected category_app_id 1525827794 is none of them, and the same value is expected in
        // every app id column in these tests.
        CategoryMigration.addCompanyAndAppColumns(db, 12, "acme-co", "com.example.reader");
        assertUpgradedLikeCurrent("category_new");
        // Old values survive, the company and app columns hold what was passed in, and both cover
        // columns hold ''.
        assertRow(db, "category_new", "category_id=7", "category_name=Novels", "category_company_id=12",
                "category_company_identifier=acme-co", "category_app_id=1525827794",
                "category_app_identifier=com.example.reader", "category_cover_pad=", "category_cover_phone=");
    }

    @Test
    public void categoryChildCreateTable()
    {
        CategoryChildMigration.createTable(db);
        // Twelve columns in this order; the company and app columns come right after the id,
        // unlike in category_new.
        assertEquals(Arrays.asList("category_child_id", "category_child_app_id", "category_child_app_identifier",
                "category_child_company_id", "category_child_company_identifier", "category_channel_id",
                "category_parent_id", "category_name", "category_book_count", "category_open_book_count",
                "category_order", "category_cover_url"), columns(db, "category_child_new"));
        assertEquals(Set.of("tbl_category_child_new_id_ci_pi_or"), indexes(db, "category_child_new"));
    }

    @Test
    public void categoryChildUpgrade()
    {
        CategoryChildMigration.createTable(current);
        CategoryChildMigration.createLegacyTable(db);
        db.execSQL("INSERT INTO category_child_new(category_child_id, category_parent_id) VALUES (3, 7)");
        // The arguments are in the same order as for CategoryMigration.addCompanyAndAppColumns.
        CategoryChildMigration.addCompanyAndAppColumns(db, 12, "acme-co", "com.example.reader");
        assertUpgradedLikeCurrent("category_child_new");
        assertRow(db, "category_child_new", "category_child_id=3", "category_parent_id=7",
                "category_child_company_id=12", "category_child_company_identifier=acme-co", "category_child_app_id=1525827794",
                "category_child_app_identifier=com.example.reader");
    }

    @Test
    public void channelCreateSchema()
    {
        ChannelMigration.createSchema(db);
        List<String> columns = columns(db, "channel");
        // The table has 35 columns, but only the first three and last three are checked by name;
        // channelUpgrade matches the whole set.
        assertEquals(35, columns.size());
        assertEquals(Arrays.asList("channel_id", "channel_company", "channel_app_id"), columns.subList(0, 3));
        assertEquals(Arrays.asList("channel_org_id", "channel_bg_img", "channel_logo"), columns.subList(32, 35));
        assertEquals(Set.of("tbl_channel_l_o_ci"), indexes(db, "channel"));
    }

    @Test
    public void channelCreateSchemaOnSqlCipher()
    {
        ChannelMigration.createSchema(current);
        net.sqlcipher.database.SQLiteDatabase cipher =
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(cipherFile(), "secret");
        // createSchema has an overload that takes the net.sqlcipher database; current, built by
        // the plain overload, is the reference.
        ChannelMigration.createSchema(cipher);
        cipher.close();

        // The class in stubs writes through Android's SQLiteDatabase on the same file and ignores
        // the password, so Android's class can reopen the file; flag 0 opens it read-write.
        try (SQLiteDatabase written = SQLiteDatabase.openDatabase(cipherFile().getPath(), null, 0))
        {
            // Lists are compared here, not sets, so both overloads must give the same column
            // order.
            assertEquals(columns(current, "channel"), columns(written, "channel"));
            assertEquals(Set.of("tbl_channel_l_o_ci"), indexes(written, "channel"));
        }
    }

    @Test
    public void channelUpgrade()
    {
        ChannelMigration.createSchema(current);
        db.execSQL(OLDER_CHANNEL);
        // The older schema already carries createSchema's one index, and the final index
        // comparison with current counts on it being here.
        db.execSQL("CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)");
        db.execSQL("INSERT INTO channel(channel_id, channel_name) VALUES (5, 'News')");
        // The argument order here is app identifier, company identifier, company id, the reverse
        // of the category migrations. Swapping the two strings still compiles but puts each value
        // in the other's column.
        ChannelMigration.addCompanyAndAppColumns(db, "com.example.reader", "acme-co", 12);
        // These steps run in the order below, and only this sequence is tested.
        ChannelMigration.addPageLineCountColumn(db);
        ChannelMigration.addOrgAndImageColumns2(db);
        ChannelMigration.addPageStyleColumns(db);
        ChannelMigration.addSecondNameAndSplitColumns(db);
        ChannelMigration.addInsideSplitAndViewColumns(db);
        ChannelMigration.addPicturePositionColumn(db);
        assertUpgradedLikeCurrent("channel");
        // Spot-checks one column from several steps: added integer columns default to 0 and text
        // columns to ''.
        assertRow(db, "channel", "channel_id=5", "channel_name=News", "channel_company=12",
                "channel_company_identifier=acme-co", "channel_app_id=1525827794",
                "channel_app_identifier=com.example.reader", "channel_page_line_count=0", "channel_logo=",
                "logo_phone=", "channel_top_split_pad_land=0", "view_count=0", "picture_position=0");
    }

    @Test
    public void channelOrgAndImageColumnsOnSqlCipher()
    {
        net.sqlcipher.database.SQLiteDatabase cipher =
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(cipherFile(), "secret");
        cipher.execSQL(OLDER_CHANNEL);
        cipher.execSQL("INSERT INTO channel(channel_id) VALUES (5)");
        // addOrgAndImageColumns2 runs alone on the nine-column table, so its three columns take
        // positions 9 to 11.
        ChannelMigration.addOrgAndImageColumns2(cipher);
        cipher.close();

        try (SQLiteDatabase written = SQLiteDatabase.openDatabase(cipherFile().getPath(), null, 0))
        {
            List<String> columns = columns(written, "channel");
            assertEquals(Arrays.asList("channel_org_id", "channel_bg_img", "channel_logo"), columns.subList(9, 12));
            // The row that existed before the step gets 0 for the id and '' for both image
            // columns.
            assertRow(written, "channel", "channel_id=5", "channel_org_id=0", "channel_bg_img=", "channel_logo=");
        }
    }

    @Test
    public void seriesCreateTable()
    {
        SeriesMigration.createTable(db);
        List<String> columns = columns(db, "series");
        // 21 columns, the 15 of createOlderSeries plus the six columns that seriesUpgrade's add
        // steps bring.
        assertEquals(21, columns.size());
        assertEquals(Arrays.asList("series_intro", "series_page_id", "secondary_status"), columns.subList(18, 21));
        assertEquals(Set.of("tbl_series_si", "tbl_series_pi"), indexes(db, "series"));
    }

    @Test
    public void seriesUpgrade()
    {
        SeriesMigration.createTable(current);
        createOlderSeries();
        db.execSQL("INSERT INTO series(series_id, series_name) VALUES (9, 'Atlas')");
        SeriesMigration.addAppIdColumn(db);
        SeriesMigration.addShortNameColumn(db);
        SeriesMigration.addIntroAndPageIdColumns(db);
        // createIndex runs only after addIntroAndPageIdColumns; on the older table without that
        // step it throws, as the last test shows.
        SeriesMigration.createIndex(db);
        SeriesMigration.addSecondaryStatusColumn(db);
        SeriesMigration.addValidPeriodColumn(db);
        assertUpgradedLikeCurrent("series");
        assertRow(db, "series", "series_id=9", "series_name=Atlas", "series_app_id=1525827794",
                "series_short_name=", "series_intro=", "series_page_id=0", "secondary_status=0",
                "series_valid_period=0");
    }

    /**
     * This is the series table before any step, with 15 columns and only tbl_series_si, so
     * tbl_series_pi has to come from the upgrade steps.
     */
    private void createOlderSeries()
    {
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT '',"
                + "series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT '',"
                + "series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',"
                + "series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0,"
                + "series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,"
                + "series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT '',"
                + "update_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
    }

    @Test
    public void seriesChannelNameCreateTable()
    {
        SeriesChannelNameMigration.createTable(db);
        // Three columns in this order, plus one index.
        assertEquals(Arrays.asList("page_id", "target_app_id", "name_text"), columns(db, "series_channel_name"));
        assertEquals(Set.of("tbl_series_channel_name_pi_tai"), indexes(db, "series_channel_name"));
    }

    @Test
    public void webUrlSeriesCreateTable()
    {
        WebUrlSeriesMigration.createTable(db);
        // Seven columns in this order, plus one index over several of them.
        assertEquals(Arrays.asList("web_url_id", "series_id", "web_order", "service_type", "service_id",
                "series_secondary_status", "app_id"), columns(db, "rel_web_url_series"));
        assertEquals(Set.of("tbl_rel_web_url_series_id_ty_or_st_si"), indexes(db, "rel_web_url_series"));
    }

    @Test
    public void webUrlSeriesUpgrade()
    {
        WebUrlSeriesMigration.createTable(current);
        WebUrlSeriesMigration.createLegacyTable(db);
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id, series_id) VALUES (4, 9)");
        // One step adds both app_id and series_secondary_status; the row inserted earlier gets the
        // same app id value as in the other tests, and 0.
        WebUrlSeriesMigration.addAppIdAndSecondaryStatusColumns(db);
        assertUpgradedLikeCurrent("rel_web_url_series");
        assertRow(db, "rel_web_url_series", "web_url_id=4", "series_id=9", "app_id=1525827794", "series_secondary_status=0");
    }

    @Test
    public void addMethodsAndLateIndexFailWhereTheCommentsSay()
    {
        CategoryMigration.createTable(db);
        assertThrows(SQLiteException.class, () -> CategoryMigration.addCoverColumns(db));

        createOlderSeries();
        assertThrows(SQLiteException.class, () -> SeriesMigration.createIndex(db));
    }
}
