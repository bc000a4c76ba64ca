/*
 * Declares the photos table of photos.db, one row per photo path, holding the file size,
 * timestamps and camera and GPS details. SQLiteOpenHelper creates the table when it first opens
 * the file. The column constants are shared with PhotoDAO, whose projection order must match the
 * indexes in cursorToPhoto. A version bump erases all stored rows, because onUpgrade drops and
 * rebuilds the table.
 */
package mobi.dorvidex.exifeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This database helper holds the table structure of the photos table
 */
public class PhotoDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_PHOTOS = "photos";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    /**
     * Declared unique in the table, so inserting a second row with the same path fails and
     * PhotoDAO.findPhotoByPath finds at most one row.
     */
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_SIZE = "size";
    /**
     * PhotoDAO fills it from getDateTime, the same value it writes into shoottime.
     */
    public static final String COLUMN_CREATED_AT = "createdAt";
    /**
     * PhotoDAO.getAllPhotos orders its pages by this column, newest first; the column is nullable,
     * and SQLite sorts NULLs last in descending order.
     */
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_FLASH = "flash";
    public static final String COLUMN_APERTURE = "aperture";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_EXPOSURE_TIME = "exposure";
    public static final String COLUMN_ISO = "iso";
    public static final String COLUMN_SHOOT_TIME = "shoottime";
    public static final String COLUMN_FOCAL_LENGHT = "focallen";
    public static final String COLUMN_GPSALT = "gpsalt";
    public static final String COLUMN_GPSDATE = "gpsdate";
    public static final String COLUMN_GPSLAT = "gpslat";
    public static final String COLUMN_GPSLON = "gpslon";
    public static final String COLUMN_PROCESSING = "processing";
    public static final String COLUMN_MAKER = "maker";
    public static final String COLUMN_MODEL = "model";
    public static final String COLUMN_ORIENTATION = "orientation";
    public static final String COLUMN_WHITEBALANCE = "wb";
    public static final String COLUMN_COUNTRYCODE = "countrycode";
    public static final String COLUMN_LOCATION = "location";

    private static final String DATABASE_NAME = "photos.db";
    /**
     * Raising this number runs onUpgrade, which drops every stored photo row and recreates the
     * table empty.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_PHOTOS + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_NAME + " text not null, "
            + COLUMN_PATH + " text not null unique, "
            + COLUMN_SIZE + " integer not null, "
            + COLUMN_CREATED_AT + " datetime,  "
            + COLUMN_UPDATED_AT + " datetime,  "
            + COLUMN_FLASH + " text, "
            + COLUMN_APERTURE + " text, "
            + COLUMN_WIDTH + " integer, "
            + COLUMN_HEIGHT + " integer, "
            + COLUMN_EXPOSURE_TIME + " text, "
            + COLUMN_ISO + " text, "
            + COLUMN_SHOOT_TIME + " text, "
            + COLUMN_FOCAL_LENGHT + " text, "
            + COLUMN_GPSALT + " text, "
            + COLUMN_GPSDATE + " text, "
            + COLUMN_GPSLAT + " text, "
            + COLUMN_GPSLON + " text, "
            + COLUMN_PROCESSING + " text, "
            + COLUMN_MAKER + " text, "
            + COLUMN_MODEL + " text, "
            + COLUMN_ORIENTATION + " text, "
            + COLUMN_WHITEBALANCE + " text, "
            + COLUMN_COUNTRYCODE + " text, "
            + COLUMN_LOCATION + " text "
            + ");";

    public PhotoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A no-op on a new file; it lets onUpgrade rebuild the table by calling onCreate after its
        // own drop.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTOS + ";");
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTOS + ";");
        onCreate(db);
    }
}
