package com.simple.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.simple.database.DatabaseOpenHelper;

import java.io.File;

/**
 * Runs the asset script upgrade{N}.sql for each version step N = oldVersion+1 .. newVersion;
 * a missing script is logged and skipped.
 */
public class DatabaseUpgrader {
    private final Context context;
    private final String upgradePath;

    public DatabaseUpgrader(Context context, String upgradePath) {
        this.context = context;
        this.upgradePath = upgradePath;
    }

    /**
     * SQLiteOpenHelper already runs onUpgrade in a transaction, so wal needs no handling here.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, boolean wal) {
        // Steps run in ascending order, one script each; if newVersion <= oldVersion nothing runs.
        // Example: from 2 to 4 runs upgrade3.sql, then upgrade4.sql.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            DatabaseOpenHelper.executeSqlScript(context, db, upgradePath + File.separator + "upgrade" + version + ".sql");
        }
    }
}
