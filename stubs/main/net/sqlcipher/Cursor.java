// Stand-in for SQLCipher for Android (net.sqlcipher; its AAR holds only Android native code): the
// cursor type that SQLiteDatabase.rawQuery returns.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
