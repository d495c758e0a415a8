// Stand-in for SQLCipher for Android (net.sqlcipher; its AAR holds only Android native code): called by
// SQLiteDatabase.openOrCreateDatabase before and after the key step.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
