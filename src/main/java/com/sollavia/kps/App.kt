/*
 * Sets up app-wide services when the process starts: onCreate calls init, which sets up dialogs,
 * language and logging and then opens the encrypted database behind one shared DaoSession. If the
 * database file exists and the up341 flag is empty, the file is opened directly with a cipher
 * migration hook and the flag is stored. Every later start takes the helper path instead.
 */
package com.sollavia.kps

import android.app.Activity
import android.app.Application

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.sollavia.kps.model.DaoMaster
import com.sollavia.kps.model.DaoSession
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MySqliteOpenHelper
import com.finddreams.languagelib.MultiLanguageUtil
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.style.MIUIStyle

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook

import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.EncryptedDatabase

class App : Application() {

    companion object {
        const val ENCRYPTED = true
    }

    /**
     * Set only by init, so it is null until onCreate has run.
     */
    var daoSession: DaoSession? = null
        private set

    var activities: MutableList<Activity>? = null
        private set

    fun init() {
        DialogX.init(this)
        DialogX.globalStyle = MIUIStyle()
        MultiLanguageUtil.init(this)
        LogUtil.syncIsDebug(this)
        // Migrate an existing encrypted database once, unless the migration flag is already stored
        if (SPUtils.getInstance().getString("up341")
                .isNullOrEmpty() && FileUtils.isFileExists("/data/data/com.sollavia.kps/databases/locks-db-encrypted")
        ) {
            // The native libraries must be loaded before openOrCreateDatabase is called directly
            // here.
            SQLiteDatabase.loadLibs(this)
            val hook = object : SQLiteDatabaseHook {
                override fun preKey(database: SQLiteDatabase) {}
                override fun postKey(database: SQLiteDatabase) {
                    database.rawQuery("PRAGMA cipher_migrate;", null).use { it.moveToFirst() }
                }
            }
            val database: Database = EncryptedDatabase(
                SQLiteDatabase.openOrCreateDatabase(
                    "/data/data/com.sollavia.kps/databases/locks-db-encrypted",
                    "DB_PASSWORD_PLACEHOLDER",
                    null,
                    hook
                )
            )
            // The flag is written only after the open returns, so an open that throws leaves it
            // unset and the migration is tried again on the next start.
            SPUtils.getInstance().put("up341", "up341Success")
            daoSession = DaoMaster(database).newSession()
        } else {
            val database = MySqliteOpenHelper(this, "locks-db-encrypted").getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER")
            daoSession = DaoMaster(database).newSession()
        }
        // Replaced with an empty list on each init and null before it.
        activities = ArrayList()
    }

    override fun onCreate() {
        super.onCreate()
        init()
    }

}
