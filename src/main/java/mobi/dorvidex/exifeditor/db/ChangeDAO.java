/*
 * Stores and reads Change records in the changes table that ChangeDBHelper creates. Writes turn
 * each Change into ContentValues, and reads turn each cursor row back into a Change through
 * cursorToChange. open() must run before any other method, because every read and write goes
 * through the database field it sets. Single-row lookups return null when no row matches: the
 * empty cursor makes cursorToChange throw CursorIndexOutOfBoundsException, which is caught. List
 * queries return an empty list instead, and each cursor is closed in a finally block.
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

import mobi.dorvidex.exifeditor.model.Change;

/**
 * API for accessing data on the changes.
 */
public class ChangeDAO {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the connection: open() gets the database from it and close() closes it through the
     * helper.
     */
    private ChangeDBHelper dbHelper;
    /**
     * Query projection; cursorToChange reads columns by position, 0 being _id through 6 being
     * status, so reordering this array or inserting a column before the end shifts every field it
     * reads.
     */
    private String[] allColumns = { ChangeDBHelper.COLUMN_ID,
            ChangeDBHelper.COLUMN_PATH, ChangeDBHelper.COLUMN_PARAM,
            ChangeDBHelper.COLUMN_ORIGINAL, ChangeDBHelper.COLUMN_NEWVALUE,
            ChangeDBHelper.COLUMN_UPDATED_AT, ChangeDBHelper.COLUMN_STATUS };

    public ChangeDAO(Context context) {
        // Only creates the helper; no database file is opened until open() is called.
        dbHelper = new ChangeDBHelper(context);
    }

    /**
     * open database for reading and writing
     * @throws SQLException
     */
    public void open() throws SQLException {
        // On first use this creates the table through ChangeDBHelper.onCreate, or runs onUpgrade
        // when the stored version is lower.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * closing database connection
     */
    public void close() {
        // Closes the database obtained in open(); open() must be called again before further
        // queries.
        dbHelper.close();
    }

    /**
     * Overwrites every stored column of the row whose _id equals the Change's id, including path
     * and param, and returns the number of rows changed: 1 when the id exists, 0 when it doesn't,
     * since _id is the primary key.
     */
    public int updateChange(Change changeToUpdate) {
        ContentValues values = new ContentValues();
        values.put(ChangeDBHelper.COLUMN_PATH, changeToUpdate.getPath());
        values.put(ChangeDBHelper.COLUMN_PARAM, changeToUpdate.getParamName());
        values.put(ChangeDBHelper.COLUMN_ORIGINAL, changeToUpdate.getOriginalValue());
        values.put(ChangeDBHelper.COLUMN_NEWVALUE, changeToUpdate.getNewValue());
        values.put(ChangeDBHelper.COLUMN_UPDATED_AT, changeToUpdate.getUpdatedAt());
        values.put(ChangeDBHelper.COLUMN_STATUS, changeToUpdate.getStatus());
        return database.update(ChangeDBHelper.TABLE_CHANGES, values,
                ChangeDBHelper.COLUMN_ID + "=" + changeToUpdate.getId(), null);
    }

    /**
     * Inserts a new row and reads it back by the generated id, so the returned Change carries the
     * id the database assigned; the argument's own id is not written.
     */
    public Change createChange(Change change) {
        ContentValues values = new ContentValues();
        values.put(ChangeDBHelper.COLUMN_PATH, change.getPath());
        values.put(ChangeDBHelper.COLUMN_PARAM, change.getParamName());
        values.put(ChangeDBHelper.COLUMN_ORIGINAL, change.getOriginalValue());
        values.put(ChangeDBHelper.COLUMN_NEWVALUE, change.getNewValue());
        values.put(ChangeDBHelper.COLUMN_UPDATED_AT, change.getUpdatedAt());
        values.put(ChangeDBHelper.COLUMN_STATUS, change.getStatus());
        // insert returns -1 when the row is rejected, for example when path, param, original,
        // newvalue or status is null, which the table declares not null; the query for _id = -1
        // then finds nothing and the method returns null.
        long insertId = database.insert(ChangeDBHelper.TABLE_CHANGES, null,
                values);
        Cursor cursor = database.query(ChangeDBHelper.TABLE_CHANGES,
                allColumns, ChangeDBHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        Change newChange = null;
        try {
            // On an empty cursor moveToFirst only returns false; the getLong inside cursorToChange
            // is what throws the exception caught below.
            cursor.moveToFirst();
            newChange = cursorToChange(cursor);
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newChange;
    }

    /**
     * Deletes by _id only; the other fields of the argument are ignored, and an id with no row
     * deletes nothing.
     */
    public void deleteChange(Change change) {
        long id = change.getId();
        database.delete(ChangeDBHelper.TABLE_CHANGES, ChangeDBHelper.COLUMN_ID
                + " = " + id, null);
    }

    public void deleteChange(String path) {
        // The path is matched exactly, so "_", "%" or another case in it match no other file.
        database.delete(ChangeDBHelper.TABLE_CHANGES, ChangeDBHelper.COLUMN_PATH
                + " = ?", new String[] { String.valueOf(path) });
    }

    /**
     * Returns one page of changes, newest updatedAt first: howMany 20 and offset 40 give the 41st
     * to 60th rows in that order.
     */
    public List<Change> getAllChanges(int howMany, int offset) {
        List<Change> changes = new ArrayList<Change>();
        // The limit and offset clauses ride on the orderBy argument, which query places after
        // ORDER BY, so they apply after the sort; both ints are written into the SQL as they are.
        Cursor cursor = database.query(ChangeDBHelper.TABLE_CHANGES,
                allColumns, null, null, null, null, ChangeDBHelper.COLUMN_UPDATED_AT + " DESC limit " + howMany + " offset " + offset);
        try {
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so
                // isAfterLast is true at once and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Change change = cursorToChange(cursor);
                    changes.add(change);
                    cursor.moveToNext();
                }
            }
        } catch (CursorIndexOutOfBoundsException e){}
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return changes;
    }

    /**
     * Returns the first matching pending row, or null when none exists; with several matches,
     * which one comes first is up to SQLite since no order is given.
     */
    public Change findPendingChange(String path, String paramName) {
        Change change = null;
        // path is compared with =, but paramName and the status go through LIKE, which ignores
        // ASCII case and treats % and _ in paramName as wildcards, so rows whose status is
        // "pending" also count.
        Cursor cursor = database.query(ChangeDBHelper.TABLE_CHANGES,
                allColumns, ChangeDBHelper.COLUMN_PATH + " = ? AND "
                    + ChangeDBHelper.COLUMN_PARAM + " LIKE ? AND "
                    + ChangeDBHelper.COLUMN_STATUS + " LIKE \"PENDING\"",
                new String[] { String.valueOf(path), String.valueOf(paramName) }, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                change = cursorToChange(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e) {}
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return change;
    }

    /**
     * Reads every row whose status matches PENDING in any ASCII case, in no set order and with no
     * limit.
     */
    public List<Change> getAllPendingChanges() {
        List<Change> changes = new ArrayList<Change>();

        Cursor cursor = database.query(ChangeDBHelper.TABLE_CHANGES,
                allColumns, ChangeDBHelper.COLUMN_STATUS + " LIKE \"PENDING\"", null, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Change change = cursorToChange(cursor);
                    changes.add(change);
                    cursor.moveToNext();
                }
            }
        } catch (CursorIndexOutOfBoundsException e){}
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return changes;
    }

    /**
     * Returns all changes of one file, pending or not, in no set order; an unknown path gives an
     * empty list.
     */
    public List<Change> findChangesByPath(String path) {
        List<Change> changes = new ArrayList<Change>();
        Cursor cursor = database.query(ChangeDBHelper.TABLE_CHANGES,
                allColumns, ChangeDBHelper.COLUMN_PATH + " = ?",
                new String[] { String.valueOf(path) }, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Change change = cursorToChange(cursor);
                    changes.add(change);
                    cursor.moveToNext();
                }
            }
        } catch (CursorIndexOutOfBoundsException e){ }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return changes;
    }

    /**
     * Maps the current cursor row by position in allColumns order. It throws
     * CursorIndexOutOfBoundsException when the cursor is not on a row, which is how the callers
     * detect an empty result.
     */
    private Change cursorToChange(Cursor cursor) {
        Change change = new Change();
        change.setId(cursor.getLong(0));
        change.setPath(cursor.getString(1));
        change.setParamName(cursor.getString(2));
        change.setOriginalValue(cursor.getString(3));
        change.setNewValue(cursor.getString(4));
        change.setUpdatedAt(cursor.getString(5));
        change.setStatus(cursor.getString(6));
        return change;
    }
}
