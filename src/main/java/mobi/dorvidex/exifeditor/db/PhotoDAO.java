/*
 * Stores photo metadata as FileDetails rows in photos.db through PhotoDBHelper and reads them
 * back. It supports create, update, delete, paged listing, lookup by exact path and lookup by path
 * filters. open() must be called before any query, since each one uses the database field it sets.
 * Writes copy each mapped FileDetails field into ContentValues, and reads rebuild a FileDetails
 * through cursorToPhoto, which depends on the column order of allColumns. Lookups that find no row
 * return null, because the empty cursor makes cursorToPhoto throw CursorIndexOutOfBoundsException,
 * which is caught; list methods return empty lists.
 */
package mobi.dorvidex.exifeditor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.model.Filter;

/**
 * API for accessing data on photos.
 */
public class PhotoDAO {

    private SQLiteDatabase database;
    private PhotoDBHelper dbHelper;
    /**
     * Projection for every query; cursorToPhoto reads it by index, 0 being _id and 24 being
     * location, so any change here must be mirrored there.
     */
    private String[] allColumns = { PhotoDBHelper.COLUMN_ID,
            PhotoDBHelper.COLUMN_NAME, PhotoDBHelper.COLUMN_PATH,
            PhotoDBHelper.COLUMN_SIZE, PhotoDBHelper.COLUMN_UPDATED_AT,
            PhotoDBHelper.COLUMN_CREATED_AT,
            PhotoDBHelper.COLUMN_FLASH, PhotoDBHelper.COLUMN_APERTURE,
            PhotoDBHelper.COLUMN_WIDTH, PhotoDBHelper.COLUMN_HEIGHT,
            PhotoDBHelper.COLUMN_EXPOSURE_TIME, PhotoDBHelper.COLUMN_ISO,
            PhotoDBHelper.COLUMN_SHOOT_TIME,
            PhotoDBHelper.COLUMN_FOCAL_LENGHT, PhotoDBHelper.COLUMN_GPSALT,
            PhotoDBHelper.COLUMN_GPSDATE, PhotoDBHelper.COLUMN_GPSLAT,
            PhotoDBHelper.COLUMN_GPSLON, PhotoDBHelper.COLUMN_PROCESSING,
            PhotoDBHelper.COLUMN_MAKER, PhotoDBHelper.COLUMN_MODEL,
            PhotoDBHelper.COLUMN_ORIENTATION, PhotoDBHelper.COLUMN_WHITEBALANCE,
            PhotoDBHelper.COLUMN_COUNTRYCODE, PhotoDBHelper.COLUMN_LOCATION };

    /**
     * Creates only the helper; photos.db is opened later by open().
     */
    public PhotoDAO(Context context) {
        dbHelper = new PhotoDBHelper(context);
    }

    /**
     * open database for reading and writing
     *
     * @throws SQLException
     */
    public void open() throws SQLException {
        // The first call creates the photos table through PhotoDBHelper.onCreate.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * closing database connection
     */
    public void close() {
        // Closes the connection obtained in open(); open() is needed again before more queries.
        dbHelper.close();
    }

    /**
     * Overwrites all mapped columns of the row with this id and returns how many rows changed, 0
     * or 1 since _id is the primary key. Giving it a path that another row already holds breaks
     * the table's unique constraint on path.
     */
    public int updatePhoto(FileDetails photoToUpdate) {
        ContentValues values = new ContentValues();
        values.put(PhotoDBHelper.COLUMN_NAME, photoToUpdate.getFileName());
        values.put(PhotoDBHelper.COLUMN_PATH, photoToUpdate.getFilePath());
        values.put(PhotoDBHelper.COLUMN_SIZE, photoToUpdate.getFileLength());
        values.put(PhotoDBHelper.COLUMN_UPDATED_AT, photoToUpdate.getLastModified());
        // createdAt and shoottime further down both receive getDateTime().
        values.put(PhotoDBHelper.COLUMN_CREATED_AT, photoToUpdate.getDateTime());
        values.put(PhotoDBHelper.COLUMN_FLASH, photoToUpdate.getFlash());
        values.put(PhotoDBHelper.COLUMN_APERTURE, photoToUpdate.getAperture());
        values.put(PhotoDBHelper.COLUMN_WIDTH, photoToUpdate.getWidth());
        values.put(PhotoDBHelper.COLUMN_HEIGHT, photoToUpdate.getHeight());
        values.put(PhotoDBHelper.COLUMN_EXPOSURE_TIME, photoToUpdate.getExposureTime());
        values.put(PhotoDBHelper.COLUMN_ISO, photoToUpdate.getIso());
        values.put(PhotoDBHelper.COLUMN_SHOOT_TIME, photoToUpdate.getDateTime());
        values.put(PhotoDBHelper.COLUMN_FOCAL_LENGHT, photoToUpdate.getFocalLength());
        values.put(PhotoDBHelper.COLUMN_GPSALT, photoToUpdate.getGpsAltitude());
        values.put(PhotoDBHelper.COLUMN_GPSDATE, photoToUpdate.getGpsDateStamp());
        values.put(PhotoDBHelper.COLUMN_GPSLAT, photoToUpdate.getGpsLatitude());
        values.put(PhotoDBHelper.COLUMN_GPSLON, photoToUpdate.getGpsLongitude());
        values.put(PhotoDBHelper.COLUMN_PROCESSING, photoToUpdate.getProcessing());
        values.put(PhotoDBHelper.COLUMN_MAKER, photoToUpdate.getMake());
        values.put(PhotoDBHelper.COLUMN_MODEL, photoToUpdate.getModel());
        values.put(PhotoDBHelper.COLUMN_ORIENTATION, photoToUpdate.getOrientation());
        values.put(PhotoDBHelper.COLUMN_WHITEBALANCE, photoToUpdate.getWhiteBalance());
        values.put(PhotoDBHelper.COLUMN_COUNTRYCODE, photoToUpdate.getCountryCode());
        values.put(PhotoDBHelper.COLUMN_LOCATION, photoToUpdate.getLocation());
        return database.update(PhotoDBHelper.TABLE_PHOTOS, values,
                PhotoDBHelper.COLUMN_ID + "=" + photoToUpdate.getId(), null);
    }

    /**
     * Inserts a photo and reads it back by the generated id, returning the stored copy; its id
     * comes from the database, not from the argument.
     */
    public FileDetails createPhoto(FileDetails photo) {
        ContentValues values = new ContentValues();
        values.put(PhotoDBHelper.COLUMN_NAME, photo.getFileName());
        values.put(PhotoDBHelper.COLUMN_PATH, photo.getFilePath());
        values.put(PhotoDBHelper.COLUMN_SIZE, photo.getFileLength());
        values.put(PhotoDBHelper.COLUMN_UPDATED_AT, photo.getLastModified());
        values.put(PhotoDBHelper.COLUMN_CREATED_AT, photo.getDateTime());
        values.put(PhotoDBHelper.COLUMN_FLASH, photo.getFlash());
        values.put(PhotoDBHelper.COLUMN_APERTURE, photo.getAperture());
        values.put(PhotoDBHelper.COLUMN_WIDTH, photo.getWidth());
        values.put(PhotoDBHelper.COLUMN_HEIGHT, photo.getHeight());
        values.put(PhotoDBHelper.COLUMN_EXPOSURE_TIME, photo.getExposureTime());
        values.put(PhotoDBHelper.COLUMN_ISO, photo.getIso());
        values.put(PhotoDBHelper.COLUMN_SHOOT_TIME, photo.getDateTime());
        values.put(PhotoDBHelper.COLUMN_FOCAL_LENGHT, photo.getFocalLength());
        values.put(PhotoDBHelper.COLUMN_GPSALT, photo.getGpsAltitude());
        values.put(PhotoDBHelper.COLUMN_GPSDATE, photo.getGpsDateStamp());
        values.put(PhotoDBHelper.COLUMN_GPSLAT, photo.getGpsLatitude());
        values.put(PhotoDBHelper.COLUMN_GPSLON, photo.getGpsLongitude());
        values.put(PhotoDBHelper.COLUMN_PROCESSING, photo.getProcessing());
        values.put(PhotoDBHelper.COLUMN_MAKER, photo.getMake());
        values.put(PhotoDBHelper.COLUMN_MODEL, photo.getModel());
        values.put(PhotoDBHelper.COLUMN_ORIENTATION, photo.getOrientation());
        values.put(PhotoDBHelper.COLUMN_WHITEBALANCE, photo.getWhiteBalance());
        values.put(PhotoDBHelper.COLUMN_COUNTRYCODE, photo.getCountryCode());
        values.put(PhotoDBHelper.COLUMN_LOCATION, photo.getLocation());
        // insert returns -1 when the row is rejected, for example when the path is already stored
        // (path is unique) or the name or path is null; the read-back for _id = -1 then finds no
        // row and null is returned.
        long insertId = database.insert(PhotoDBHelper.TABLE_PHOTOS, null,
                values);
        Cursor cursor = database.query(PhotoDBHelper.TABLE_PHOTOS,
                allColumns, PhotoDBHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        FileDetails newPhoto = null;
        try {
            // On an empty cursor the throw comes from getLong in cursorToPhoto, not from
            // moveToFirst.
            cursor.moveToFirst();
            newPhoto = cursorToPhoto(cursor);
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newPhoto;
    }

    /**
     * Deletes by _id; the other fields of the argument are ignored.
     */
    public void deletePhoto(FileDetails photo) {
        long id = photo.getId();
        database.delete(PhotoDBHelper.TABLE_PHOTOS,
                PhotoDBHelper.COLUMN_ID + " = " + id, null);
    }

    /**
     * The path is matched exactly: "%", "_" or another case in it delete no other photo.
     */
    public void deletePhoto(String path) {
        database.delete(PhotoDBHelper.TABLE_PHOTOS, PhotoDBHelper.COLUMN_PATH
                + " = ?", new String[] { String.valueOf(path) });
    }


    /**
     * Returns one page ordered by updatedAt, newest first: howMany 50 and offset 100 give rows 101
     * to 150. The limit and offset text rides on the orderBy argument, which query appends after
     * ORDER BY.
     */
    public List<FileDetails> getAllPhotos(int howMany, int offset) {
        List<FileDetails> photos = new ArrayList<>();

        final Cursor cursor = database.query(PhotoDBHelper.TABLE_PHOTOS,
                allColumns, null, null, null, null,
                PhotoDBHelper.COLUMN_UPDATED_AT + " DESC limit " + howMany + " offset " + offset);
        try {
            // With no rows, moveToFirst leaves the cursor after the end, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileDetails photo = cursorToPhoto(cursor);
                photos.add(photo);
                cursor.moveToNext();
            }
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /**
     * Builds a comma-separated list of len SQL parameter placeholders: len 3 gives "?,?,?", whose
     * 5 characters equal the initial capacity len * 2 - 1.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Runs one query per filter and merges the results into a list in HashSet order, not sorted;
     * an empty filter list gives an empty list. A photo at /sd/DCIM/Camera/a.jpg matched by the
     * filters DCIM and Camera is read twice, and it is kept once when FileDetails.equals and
     * hashCode treat the two reads as equal.
     */
    public List<FileDetails> getAllFilteredPhotos(List<Filter> filters) {
        // Collecting the photos in a set to avoid duplicate entries
        Set<FileDetails> photos = new HashSet<>();
        // a simple "like" criteria per filter path
        for (Filter f : filters) {
            // The filter path is wrapped in %, so it matches anywhere in the stored path. The
            // match compares ASCII letters without case, and any % or _ inside the filter path
            // acts as a wildcard.
            Cursor cursor = database.query(PhotoDBHelper.TABLE_PHOTOS,
                    allColumns, PhotoDBHelper.COLUMN_PATH + " LIKE ?",
                    new String[] { "%" + f.getPath() + "%" }, null, null, null);
            try {
            cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FileDetails photo = cursorToPhoto(cursor);
                    photos.add(photo);
                    cursor.moveToNext();
                }
            } catch (CursorIndexOutOfBoundsException e){
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return new ArrayList<FileDetails>(photos);
     }

    /**
     * Returns the row with exactly this path, or null when none has it.
     */
    public FileDetails findPhotoByPath(String path) {
        FileDetails photo = null;
        // Since path is unique in the table, at most one row can match.
        Cursor cursor = database.query(PhotoDBHelper.TABLE_PHOTOS,
                allColumns, PhotoDBHelper.COLUMN_PATH + " = ?",
                new String[] { String.valueOf(path) }, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                photo = cursorToPhoto(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photo;
    }


    /**
     * Reads by column index in allColumns order and needs the cursor on a row. setDateTime is
     * called for index 5 (createdAt) and again for index 12 (shoottime), so the shoottime value is
     * the one kept.
     */
    private FileDetails cursorToPhoto(Cursor cursor) {
        FileDetails photo = new FileDetails();
        photo.setId(cursor.getLong(0));
        photo.setFileName(cursor.getString(1));
        photo.setFilePath(cursor.getString(2));
        photo.setFileLength(cursor.getInt(3));
        photo.setLastModified(cursor.getString(4));
        photo.setDateTime(cursor.getString(5));
        photo.setFlash(cursor.getString(6));
        photo.setAperture(cursor.getString(7));
        photo.setWidth(cursor.getString(8));
        photo.setHeight(cursor.getString(9));
        photo.setExposureTime(cursor.getString(10));
        photo.setIso(cursor.getString(11));
        photo.setDateTime(cursor.getString(12));
        photo.setFocalLength(cursor.getString(13));
        photo.setGpsAltitude(cursor.getString(14));
        photo.setGpsDateStamp(cursor.getString(15));
        photo.setGpsLatitude(cursor.getString(16));
        photo.setGpsLongitude(cursor.getString(17));
        photo.setProcessing(cursor.getString(18));
        photo.setMake(cursor.getString(19));
        photo.setModel(cursor.getString(20));
        photo.setOrientation(cursor.getString(21));
        photo.setWhiteBalance(cursor.getString(22));
        photo.setCountryCode(cursor.getString(23));
        photo.setLocation(cursor.getString(24));
        return photo;
    }
}
