/*
 * Keeps a list of path filters in filters.db through FilterDBHelper. open() must be called first;
 * then filters are added, listed or removed, each row mapped to a Filter by cursorToFilter.
 * createFilter writes only the path and reads the row back to learn its generated id. The Filter
 * objects it returns carry the path that PhotoDAO.getAllFilteredPhotos matches against photo
 * paths.
 */
package mobi.dorvidex.exifeditor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mobi.dorvidex.exifeditor.model.Filter;

/**
 * API
 *
 * for accessing data on the filters.
 */
public class FilterDAO {

    private SQLiteDatabase database;
    private FilterDBHelper dbHelper;
    /**
     * cursorToFilter reads index 0 as _id and index 1 as path, so this order must match it.
     */
    private String[] allColumns = { FilterDBHelper.COLUMN_ID,
            FilterDBHelper.COLUMN_PATH };

    public FilterDAO(Context context) {
        dbHelper = new FilterDBHelper(context);
    }

    /**
     * open database for reading and writing
     *
     * @throws SQLException
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * closing database connection
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the stored Filter with its new id, or null when insert fails, such as for a null
     * path; the read-back then finds no row and the caught exception leaves null.
     */
    public Filter createFilter(Filter filter) {
        ContentValues values = new ContentValues();
        values.put(FilterDBHelper.COLUMN_PATH, filter.getPath());
        long insertId = database.insert(FilterDBHelper.TABLE_FILTERS, null,
                values);
        Cursor cursor = database.query(FilterDBHelper.TABLE_FILTERS,
                allColumns, FilterDBHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        Filter newChange = null;
        try {
            cursor.moveToFirst();
            newChange = cursorToFilter(cursor);
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newChange;
    }

    /**
     * Deletes by _id alone; the path of the argument is not consulted.
     */
    public void deleteFilter(Filter filter) {
        long id = filter.getId();
        database.delete(FilterDBHelper.TABLE_FILTERS, FilterDBHelper.COLUMN_ID
                + " = " + id, null);
    }

    /**
     * A null where clause deletes every filter row.
     */
    public void deleteFilters() {
        database.delete(FilterDBHelper.TABLE_FILTERS, null, null);
    }

    public void deleteFilter(String path) {
        // The path is matched exactly, so "%", "_" or another case in it remove no other filter.
        database.delete(FilterDBHelper.TABLE_FILTERS, FilterDBHelper.COLUMN_PATH
                + " = ?", new String[] { String.valueOf(path) });
    }

    /**
     * Returns every filter in no set order; an empty table gives an empty list.
     */
    public List<Filter> getAllFilters() {
        List<Filter> filters = new ArrayList<Filter>();

        Cursor cursor = database.query(FilterDBHelper.TABLE_FILTERS,
                allColumns, null, null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Filter filter = cursorToFilter(cursor);
                    filters.add(filter);
                    cursor.moveToNext();
                }
            }
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filters;
    }

    /**
     * Reads by position, so it needs the cursor on a row; off a row it throws the exception the
     * callers catch.
     */
    private Filter cursorToFilter(Cursor cursor) {
        Filter filter = new Filter();
        filter.setId(cursor.getLong(0));
        filter.setPath(cursor.getString(1));
        return filter;
    }
}
