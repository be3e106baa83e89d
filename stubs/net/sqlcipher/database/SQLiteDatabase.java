/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, not the library.
 * SQLCipher ships only an AAR whose native library is built for Android devices and does not load
 * on the JVM, so this class hands each statement on to Android's own SQLiteDatabase, opened on the
 * same file. It takes a password and ignores it: the file it writes is NOT encrypted.
 */
package net.sqlcipher.database;

import java.io.File;

public class SQLiteDatabase
{
    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database)
    {
        this.database = database;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password)
    {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void execSQL(String sql)
    {
        database.execSQL(sql);
    }

    public void close()
    {
        database.close();
    }
}
