/*
 * Defines the changes table and its column names in the changes.db file. It creates or recreates
 * that table when Android's SQLiteOpenHelper opens the file for the first time or at a higher
 * version.
 */
package mobi.dorvidex.exifeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This database helper holds the table structure of the changes table
 */
public class ChangeDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_CHANGES = "changes";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_PARAM = "param";
    public static final String COLUMN_ORIGINAL = "original";
    public static final String COLUMN_NEWVALUE = "newvalue";
    /**
     * Declared as datetime without not null, unlike the other data columns;
     * ChangeDAO.getAllChanges sorts its pages by it, newest first.
     */
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_STATUS = "status";

    private static final String DATABASE_NAME = "changes.db";
    /**
     * Raising this number makes onUpgrade run, which drops the table and every stored change
     * before recreating it empty.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CHANGES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_PATH
            + " text not null, " + COLUMN_PARAM
            + " text not null, " + COLUMN_ORIGINAL
            + " text not null,  " + COLUMN_NEWVALUE
            + " text not null,  " + COLUMN_UPDATED_AT
            + " datetime,  " + COLUMN_STATUS
            + " text not null );";

    public ChangeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The drop is a no-op on a new file and keeps onCreate usable as the rebuild step of
        // onUpgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANGES + ";");
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANGES + ";");
            onCreate(db);
    }
}
