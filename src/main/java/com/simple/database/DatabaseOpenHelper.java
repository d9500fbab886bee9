/*
 * Process-wide SQLite helper. Constructing it registers the single instance, opens the writable
 * and readable databases once and caches them, and turns on write-ahead logging unless the config
 * disables it. A first open runs onCreate, which executes each assets script whose name starts
 * with create and ends with .sql inside one transaction. A version bump runs onUpgrade through a
 * lazily built DatabaseUpgrader. Static helpers let other code reach the instance, check readiness
 * and run one SQL script from assets against any database.
 */
package com.simple.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.simple.database.cursor.CursorFactory;
import com.simple.database.dao.Dao;
import com.simple.database.query.QueryBuilder;
import com.simple.database.upgrade.DatabaseUpgrader;
import com.simple.database.upgrade.SqlParser;
import com.simple.database.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据库
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper{
    /**
     * Set by the constructor and read by getInstance and the readiness checks; volatile makes the
     * assignment visible to worker threads.
     */
    private static volatile DatabaseOpenHelper instance;
    private DatabaseHelper config;
    private volatile SQLiteDatabase writableDb;
    private volatile SQLiteDatabase readableDb;
    private DatabaseUpgrader upgrader;
    private volatile boolean walEnabled=false;

    public static <T> QueryBuilder<T> newQuery(Class<? extends Dao<T>> clazz){
        return new QueryBuilder<>(clazz);
    }

    DatabaseOpenHelper(DatabaseHelper config) {
        super(config.context, config.name, new CursorFactory(), config.version);
        this.config = config;
        // The instance is published before the databases open, so isInitialized can return true
        // while isDatabaseReady still returns false.
        instance=this;
        writableDb=getWritableDatabase();
        readableDb=getReadableDatabase();
        // walEnabled is assigned only after the first open returns, so an onCreate or onUpgrade
        // triggered by that open sees it as false.
        if(!config.disableWal){
            walEnabled=writableDb.enableWriteAheadLogging();
        }
    }

    /**
     * 获取单例的数据库管理类实例
     * @return 数据库管理类
     * @throws NullPointerException 如果管理类未初始化
     */
    public static DatabaseOpenHelper getInstance(){
        if(instance ==null){
            throw new NullPointerException("sDatabaseHelper is null,please call init method first.");
        }
        return instance;
    }

    /**
     * 执行assets中的sql脚本文件
     * @param context 上下文
     * @param dbInstance 数据库实例
     * @param sqlFileName 可执行的sql文件名称
     */
    public static void executeSqlScript(Context context, SQLiteDatabase dbInstance, String sqlFileName) {
        InputStream sqlFileInputStream = null;
        try {
            sqlFileInputStream = context.getAssets().open(sqlFileName);
            executeScript(dbInstance, sqlFileInputStream);
        } catch (IOException e) {
            // Only an IOException from opening or parsing is caught and logged here. A failing
            // statement in execSQL throws a runtime exception, which reaches the caller.
            Log.e("", "### executeSqlScript got exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(sqlFileInputStream);
        }
    }

    private static void executeScript(SQLiteDatabase dbInstance, InputStream sqlFileInputStream) throws IOException {
        String[] sqls = SqlParser.parse(sqlFileInputStream);
        for (String sql : sqls) {
            dbInstance.execSQL(sql); //执行每一个SQL语句
        }
    }

    /**
     * 检查管理类是否初始化
     * @return true if it is initialized.
     */
    public static boolean isInitialized() {
        return instance !=null;
    }

    public static boolean isDatabaseReady() {
        //如果不考虑多线程安全问题,以下为安全
        //为了多线程切换安全,需要在具体使用时检查数据库是否为空,如果为空,则自行判断是否已经初始化
        return instance!=null&&instance.writableDb!=null;
    }

    /**
     * 返回创建初始表的sql脚本,请确保创建脚本文件以create开头
     * @return 创建初始数据库的脚本文件
     * @throws IOException 没有asset资源
     */
    private List<String> listCreateScripts() throws IOException {
        // File names come from the assets db folder and are filtered to create*.sql; a null or
        // empty listing yields an empty list.
        String[] files=config.getContext().getAssets().list("db");
        List<String> scripts=new LinkedList<>();
        if(files!=null&&files.length>0){
            for (String fileName:files){
                if(!TextUtils.isEmpty(fileName) && fileName.startsWith("create") && fileName.endsWith(".sql")){
                    scripts.add(fileName);
                }
            }
        }
        return scripts;
    }

    public boolean isWalEnabled() {
        return walEnabled;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Each getter opens the database through the superclass only the first time and returns
        // the cached object after that.
        if(readableDb==null){
            readableDb=super.getReadableDatabase();
        }
        return readableDb;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if(writableDb==null){
            writableDb=super.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            long start = System.currentTimeMillis();
            if(walEnabled){
                db.beginTransactionNonExclusive();
            }else{
                db.beginTransaction();
            }

            //执行创建数据库脚本，不需要执行增量更新数据库脚本
            List<String> sqlScripts= listCreateScripts();
            for(String file:sqlScripts){
                Log.e("","### create from : "+file);
                // Each listed name is opened under config.getAssetDir(). One failed statement
                // aborts the loop, so the transaction ends without success and the changes from
                // all scripts roll back.
                executeSqlScript(config.getContext(),db,config.getAssetDir()+File.separator+ file);
            }
            db.setTransactionSuccessful();

            Log.e("","### create database takes : "+(System.currentTimeMillis()-start)
                    +", thread : "+Thread.currentThread().getName());

        }catch (Exception e){
            e.printStackTrace();
            // Thrown on, so the version is not stored and the next open creates the tables again.
            throw new IllegalStateException(e);
        }finally {
            if(db!=null){
                db.endTransaction();
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrader is built on the first upgrade only and reads its scripts from the config's
        // upgrade path.
        if(upgrader==null){
            upgrader=new DatabaseUpgrader(config.getContext(),config.getUpgradePath());
        }
        upgrader.upgrade(db,oldVersion,newVersion,walEnabled);
    }

}
