/*
 * Creates the filters table, with an autoincrement id and a non-null path, in its own filters.db
 * file, separate from the photo and change databases.
 */
package mobi.dorvidex.exifeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This database helper holds the table structure of the filters table
 */
public class FilterDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_FILTERS = "filters";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PATH = "path";

    private static final String DATABASE_NAME = "filters.db";
    /**
     * Raising it makes onUpgrade drop every saved filter and recreate the table empty.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_FILTERS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_PATH
            + " text not null);";

    public FilterDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A no-op on a new file; it lets onUpgrade rebuild the table by calling onCreate.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTERS + ";");
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTERS + ";");
            onCreate(db);
    }
}
