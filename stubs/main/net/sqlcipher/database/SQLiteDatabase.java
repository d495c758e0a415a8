// Stand-in for SQLCipher for Android (net.sqlcipher; its AAR holds only Android native code, which
// neither the JVM nor Robolectric can load). It keeps the members that App and greenDAO 3.3.0's
// EncryptedDatabase call and runs them on the platform's android.database.sqlite. There is NO
// encryption: the password is accepted and not used, and the file is a plain SQLite database.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {
    /** Callers pass null; the platform's default cursors are always used. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase platform;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase platform) {
        this.platform = platform;
    }

    /** SQLCipher loads its native library here; the platform SQLite needs no loading. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory,
            SQLiteDatabaseHook hook) {
        SQLiteDatabase database = new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlatformCursor(platform.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        platform.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        platform.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(platform.compileStatement(sql));
    }

    public void beginTransaction() {
        platform.beginTransaction();
    }

    public void endTransaction() {
        platform.endTransaction();
    }

    public void setTransactionSuccessful() {
        platform.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return platform.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return platform.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return platform.isOpen();
    }

    public void close() {
        platform.close();
    }

    private static final class PlatformCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
