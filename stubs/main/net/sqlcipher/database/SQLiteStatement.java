// Stand-in for SQLCipher for Android (net.sqlcipher; its AAR holds only Android native code): a
// compiled statement, run by the platform's android.database.sqlite.SQLiteStatement.
package net.sqlcipher.database;

/**
 * SQLCipher's statement also offers simpleQueryForString and executeUpdateDelete, which this stub
 * does not have.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement platform;

    SQLiteStatement(android.database.sqlite.SQLiteStatement platform) {
        this.platform = platform;
    }

    public void bindNull(int index) {
        platform.bindNull(index);
    }

    public void bindLong(int index, long value) {
        platform.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        platform.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        platform.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        platform.bindBlob(index, value);
    }

    public void clearBindings() {
        platform.clearBindings();
    }

    public void execute() {
        platform.execute();
    }

    public long executeInsert() {
        return platform.executeInsert();
    }

    public long simpleQueryForLong() {
        return platform.simpleQueryForLong();
    }

    public void close() {
        platform.close();
    }
}
