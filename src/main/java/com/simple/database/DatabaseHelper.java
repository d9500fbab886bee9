package com.simple.database;

import android.content.Context;

/**
 * 数据库配置: name and version (disableWal stays false, so WAL is on); init() opens the database
 * through DatabaseOpenHelper, e.g. {@code new DatabaseHelper(app, "sharemax.db", 1).init();}
 */
public class DatabaseHelper {
    Context context;
    String name;
    int version;
    boolean disableWal = false;

    public DatabaseHelper(Context context, String name, int version) {
        // The application context is kept so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.name = name;
        this.version = version;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Asset folder of the create*.sql scripts; DatabaseOpenHelper lists "db", so this must stay "db".
     */
    public String getAssetDir() {
        return "db";
    }

    /**
     * Asset folder of the upgrade scripts (upgrade{version}.sql).
     */
    public String getUpgradePath() {
        // Same folder as the create scripts. Upgrade files are not run on creation because only
        // names starting with "create" are picked there.
        return "db";
    }

    /**
     * Opens (and on first run creates) the database; DatabaseOpenHelper.getInstance() works afterwards.
     */
    public DatabaseOpenHelper init() {
        return new DatabaseOpenHelper(this);
    }
}
