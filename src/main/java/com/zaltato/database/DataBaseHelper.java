/*
 * Supplies the app's SQLite database by copying a prebuilt file from the assets over an empty one,
 * then bringing its schema up to the current version. The constructor fixes the shared file path.
 * createDatabase uses checkDataBase to decide whether the copy is needed. openDataBase acts only
 * once the file exists, so it follows createDatabase. It opens the file into myDataBase and runs
 * onUpgrade with the version last saved in the default shared preferences. onUpgrade only creates
 * missing tables and adds missing columns, so running it again changes nothing already in place.
 */
package com.zaltato.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * This path is static, so all instances share it and each constructor overwrites it. The file
     * checks, the asset copy and the extra connections all use this path.
     */
    private static String DB_PATH;
    /**
     * The same name serves as the helper's database name and as the asset file that copyDataBase
     * reads.
     */
    private static String DB_NAME = "data.sqlite";
    /**
     * Set only by openDataBase, to its own read-write connection on DB_PATH. It is null until then
     * and is closed by close().
     */
    public SQLiteDatabase myDataBase;
    private final Context context;
    /**
     * Keeps the schema version reached by the last onUpgrade run, which openDataBase reads back as
     * the old version.
     */
    private SharedPreferences preferences;

    // User
    private String TABLE_NAME_USER = "User";
    /**
     * Despite the grouping above, this column is added to the ScanResult table by
     * addColumnsToTables.
     */
    private String column_name_isCancelMode = "isCancelMode";
    private String column_name_firmName = "firmName";
    private String column_name_primaryMobNumber = "primaryMobNumber";
    private String column_name_secondaryMobNumbers = "secondaryMobNumbers";
    private String column_name_primaryUserStatus = "primaryUserStatus";
    private String column_name_optionsStatusStr = "optionsStatusStr";
    private String column_name_profileId = "profileId";
    private String column_name_logInMobNumber = "logInMobNumber";
    private String column_name_targetCalId = "targetCalId";
    private String column_name_targetYear = "targetYear";

    // ScanResult
    private String TABLE_NAME_SCAN_RESULT = "ScanResult";

    // Notification
    private String TABLE_NAME_NOTIFICATION = "Notification";
    private String column_name_imgUrl = "imgUrl";
    private String column_name_imgPath = "imgPath";
    private String column_name_videoUrl = "videoUrl";
    private String column_name_videoPath = "videoPath";
    private String column_name_pdfUrl = "pdfUrl";
    private String column_name_pdfPath = "pdfPath";

    private String TABLE_NAME_SCORE = "Score";


    /**
     * DB_PATH is resolved before the constructor returns, so every method that uses it works right
     * after construction.
     */
    public DataBaseHelper(Context context) {

        super(context, DB_NAME, null, AppConstant.DB_VERSION);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        setDBPath();
    }

    private void setDBPath() {

        // Above API 26 the path comes from a real open. That open also creates an empty file when
        // none exists, since onCreate adds no tables, and it lets the helper run onUpgrade. Lower
        // levels build the app's databases path by hand.
        if (Build.VERSION.SDK_INT > 26) {
            DB_PATH = getReadableDatabase().getPath();
        } else if (Build.VERSION.SDK_INT >= 17)
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/" + DB_NAME;
        else
            DB_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/" + DB_NAME;

        AppDebugLog.println("DB_PATH in setDBPath : " + Build.VERSION.SDK_INT + " : " + DB_PATH);

    }


    /**
     * Returns true when the bundled database is in place afterwards, and false if copying threw.
     * When the database already exists, getWritableDatabase is still called, so the helper can run
     * onUpgrade on an older stored version. Otherwise the helper creates an empty file, closes it,
     * and the asset is copied over it.
     */
    public boolean createDatabase() {

        AppDebugLog.println("DB Path in createDatabase : " + DB_PATH);

        boolean dbExist = checkDataBase();
        AppDebugLog.println("dbExist : " + dbExist);
        try {
            if (dbExist) {
                SQLiteDatabase SQLDB = getWritableDatabase();
                AppDebugLog.println("Existing DB Version : " + SQLDB.getVersion());
            } else {
                // create the empty database first, then overwrite it with the bundled asset
                this.getWritableDatabase();
                // The helper's connection is closed first, so no live connection or journal is
                // left on the empty file that the copy overwrites.
                this.close();
                copyDataBase();
                dbExist = true;
            }
        } catch (IOException e) {
            AppDebugLog.println("Error copying data" + e.toString() + e.getMessage());
            dbExist = false;
        }
        // Runs on both paths, only to log the tables of whatever file is now at DB_PATH.
        showAllTables();

        return dbExist;
    }

    /**
     * True only when the file exists, opens, and holds the PincodeMaster table. The table check
     * matters because above API 26 the constructor has already created an empty file, so the file
     * existing would not prove the copy happened.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            File file = new File(DB_PATH);

            AppDebugLog.println("DB Path in checkDataBase : " + file.exists() + " : " + DB_PATH);
            if (file.exists()) {
                // Opened only to show the file is a readable SQLite database, then closed before
                // the table check opens its own connection.
                checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READONLY);
            }


        } catch (SQLiteException e) {
            AppDebugLog.println("Exception " + e.getMessage());
        }

        if (checkDB != null)
            checkDB.close();
        AppDebugLog.println("checkDB in checkDataBase : " + checkDB);
        boolean dbExist = checkDB != null;
        if (dbExist) {
            dbExist = isTableExists(PinCodeMasterSQLiteReader.tableName);
            AppDebugLog.println("isPinCodeTableExists : " + dbExist);
        }

        return dbExist;
    }

    /**
     * Streams the asset in 1024-byte chunks into DB_PATH, and FileOutputStream truncates the old
     * file first. read returns -1 at the end of the asset, which stops the loop. An IOException
     * from opening, reading or writing goes up to createDatabase.
     */
    public void copyDataBase() throws IOException {
        AppDebugLog.println("copying DataBase In  DataBaseHelper : ");
        InputStream myInput = context.getAssets().open(DB_NAME);
        OutputStream myOutput = new FileOutputStream(DB_PATH);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        AppDebugLog.println("copying DataBase finished In copyDataBase of DataBaseHelper : ");
        // This reopens and queries the copied file again, only to produce the log line.
        AppDebugLog.println("DB Exists In copyDataBase of DataBaseHelper : " + checkDataBase());
    }

    /**
     * Does nothing when the path is missing or is a directory, leaving myDataBase unchanged.
     * Otherwise it migrates by calling onUpgrade directly with the stored version. For example,
     * stored 3 and current 6 runs the table and column steps, then saves 6.
     */
    public void openDataBase() throws SQLException {
        File file = new File(DB_PATH);
        if (file.exists() && !file.isDirectory()) {
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            // Falls back to AppConstant.defaultSQLiteDBVersion when no version has been saved yet.
            int oldVersion = preferences.getInt(AppConstant.sqliteDBVersion, AppConstant.defaultSQLiteDBVersion);
            onUpgrade(myDataBase, oldVersion, AppConstant.DB_VERSION);
        }
    }

    /**
     * Closes the openDataBase connection first, then the helper's own, separate connection.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Left empty: tables come from the copied asset and from onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Called both by the helper and by openDataBase. Migrations run only for old versions 1
     * through 5; any other older version just gets the new number. The new number is written to
     * the database and to preferences, with commit, so it is saved before returning. Equal or
     * higher old versions leave both untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppDebugLog.println("In onUpgrade of DataBaseHelper : " + oldVersion + " : " + newVersion);


        if (newVersion > oldVersion) {
            AppDebugLog.println("Altering DB : " + oldVersion + " : " + newVersion);

            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 ||oldVersion == 4 || oldVersion == 5)
            {
                // Tables must exist before columns are added. On a missing table the column check
                // returns false and the ALTER would throw.
                createNewTables(db);
                addColumnsToTables(db);
            }

            db.setVersion(newVersion);
            preferences.edit().putInt(AppConstant.sqliteDBVersion, newVersion).commit();
        } else {
            AppDebugLog.println("No Need to Alter DB : " + oldVersion + " : " + newVersion);
        }
    }

    /**
     * Every CREATE uses IF NOT EXISTS, so tables already in the copied file keep their columns and
     * data, and only absent tables are made.
     */
    private void createNewTables(SQLiteDatabase db) {
        String sql = "";

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER + "(Uid TEXT, uName TEXT, uPwd TEXT, status TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SCAN_RESULT + "(id INTEGER PRIMARY KEY NOT NULL ,dateTime TEXT, result TEXT, userId TEXT,userName TEXT,userPhoneNo TEXT DEFAULT (null) ,resultType TEXT,customerPhoneNo TEXT)";
        db.execSQL(sql);

        // Notification is created with its media columns already, so the later column pass finds
        // them and adds nothing to it.
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NOTIFICATION + "(id INTEGER PRIMARY KEY NOT NULL, msg TEXT,dateTime TEXT," + column_name_imgUrl + " TEXT," + column_name_imgPath + " TEXT," + column_name_videoUrl + " TEXT," + column_name_videoPath + " TEXT," + column_name_pdfUrl + " TEXT," + column_name_pdfPath + " TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SCORE + "(contentStr TEXT)";
        db.execSQL(sql);
    }

    /**
     * Each column is checked on its own, so a rerun or a partly upgraded file gains only the
     * columns it lacks.
     */
    private void addColumnsToTables(SQLiteDatabase db) {
        String columnType = "";

        columnType = "INTEGER";
        addColumnToTable(db, TABLE_NAME_SCAN_RESULT, column_name_isCancelMode, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_firmName, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_primaryMobNumber, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_secondaryMobNumbers, columnType);

        columnType = "INTEGER";
        addColumnToTable(db, TABLE_NAME_USER, column_name_primaryUserStatus, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_optionsStatusStr, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_profileId, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_logInMobNumber, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_targetCalId, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_USER, column_name_targetYear, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_imgUrl, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_imgPath, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_videoUrl, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_videoPath, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_pdfUrl, columnType);

        columnType = "TEXT";
        addColumnToTable(db, TABLE_NAME_NOTIFICATION, column_name_pdfPath, columnType);


    }

    /**
     * ALTER TABLE ADD COLUMN fails on a name that already exists, hence the check first.
     */
    private void addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        String alterSQL;
        boolean isExist = false;
        isExist = isColumnExistsInTable(db, tableName, columnName);

        if (!isExist) {

            alterSQL = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
            db.execSQL(alterSQL);
        }
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
     * getColumnIndex gives -1 only for an absent column. Any exception, such as a missing table,
     * is logged and reported as not present.
     */
    private boolean isColumnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean isExists = false;
        int colIndex = -1;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            colIndex = cursor.getColumnIndex(columnName);
            isExists = colIndex != -1;
        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception in isColumnExistsInTable : " + e.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        AppDebugLog.println("isExists in isColumnExistsInTable : " + isExists + " : " + tableName + " : " + columnName);
        return isExists;
    }

    /**
     * Opens a separate connection with flag 0 (read-write, no create) and counts sqlite_master
     * rows whose tbl_name equals the name exactly. The cursor and connection are closed on both
     * return paths.
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH, null, 0);
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                database.close();
                return true;
            }

            cursor.close();
        }

        database.close();
        return false;
    }

    /**
     * Logs the count and names of all tables through a short-lived connection and changes nothing.
     */
    private void showAllTables() {

        SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH, null, 0);
        Cursor tablesCursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        AppDebugLog.println("Total Tables in showAllTables : " + tablesCursor.getCount());
        while (tablesCursor != null && tablesCursor.moveToNext()) {
            String tableName = tablesCursor.getString(0);
            AppDebugLog.println("tableName in showAllTables : " + tableName);
        }
        tablesCursor.close();
        database.close();
    }


}
