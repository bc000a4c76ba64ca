package mobi.dorvidex.exifeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.db.ChangeDAO;
import mobi.dorvidex.exifeditor.db.PhotoDAO;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the phone does for the app in the tests and the launcher: puts photos into the media store
 * as a camera would, starts StartActivity and lets the main looper run until a screen is ready.
 */
public class Device {

    /**
     * A JPEG of the given size in the media store under the folder, with EXIF tags given as
     * name, value pairs; returns the file's path.
     */
    public static String photo(String folder, String name, int width, int height, String... tags) throws Exception {
        // The store row and the file must exist before ExifInterface can open the path and rewrite
        // its tags.
        String path = addPhoto(folder, name, jpeg(width, height));
        ExifInterface exif = new ExifInterface(path);
        // Tags come in name, value pairs. An odd count leaves the last name without a value and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tags.length; i += 2) {
            exif.setAttribute(tags[i], tags[i + 1]);
        }
        exif.saveAttributes();
        return path;
    }

    /** Puts the JPEG bytes into the media store under DCIM/Camera and returns the file's path. */
    public static String addPhoto(String name, byte[] jpeg) throws Exception {
        return addPhoto("DCIM/Camera", name, jpeg);
    }

    public static String addPhoto(String folder, String name, byte[] jpeg) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The folder is relative to shared storage, for example DCIM/Camera, and the store builds
        // the absolute path from it.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The row is inserted first; the bytes are then written through the content URI it
        // returns.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(jpeg);
        }
        // The absolute path is read back from DATA because the store, not the caller, decides
        // where the file lives.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** A plain grey JPEG of the given size, as javax.imageio writes it. */
    public static byte[] jpeg(int width, int height) throws Exception {
        // RGB without alpha, because the JPEG writer of ImageIO does not write an alpha channel.
        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Starts the app and waits for the home screen's photo list. */
    public static StartActivity start() {
        return launch().get();
    }

    public static ActivityController<StartActivity> launch() {
        // setup() drives the activity through create, start and resume.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // setup returns before the home screen's list has an adapter, so this waits until it has
        // one.
        idleUntil(() -> {
            ListView list = (ListView) controller.get().findViewById(R.id.listView);
            return list != null && list.getAdapter() != null;
        });
        return controller;
    }

    /** A row of the list on screen as the adapter draws it now. */
    public static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A null convertView makes the adapter inflate a fresh row, independent of anything the
        // list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    public static int rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Returns 0 before the adapter is set, so callers can poll without a null check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // This throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and lets the app act on it. */
    public static void tap(View view) {
        view.performClick();
        // Idling runs the tasks the click posted, so the app's reaction is complete on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, once shown. */
    public static Dialog dialog() {
        // Showing a dialog is posted to the looper, so pending tasks run before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static View idleUntilFound(Activity activity, int id) {
        idleUntil(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /**
     * Lets time pass for the main looper, and gives the app's background threads time, until the
     * condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The 20 second budget is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper's clock advances 10 ms per round, so delayed posts become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A real sleep is needed because background threads are not driven by the looper
                // and need wall-clock time to finish.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int rowOf(Activity activity, String path) {
        for (int i = 0; i < rows(activity); i++) {
            // Valid only on the photo list, whose items are FileDetails. Returns -1 when the path
            // is not listed.
            if (path.equals(((FileDetails) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(i)).getFilePath())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the field's dialog on the first row, types the value and saves. */
    public static void edit(Activity activity, int field, String value) {
        edit(activity, 0, field, value);
    }

    public static void edit(Activity activity, int row, int field, String value) {
        tap(row(activity, row).findViewById(field));
        Dialog dialog = dialog();
        // Aperture has its own input field; every other text field types into newName.
        EditText input = (EditText) dialog.findViewById(field == R.id.aperture ? R.id.apertureTyped : R.id.newName);
        input.setText(value);
        tap(dialog.findViewById(R.id.save));
    }

    /** Opens the field's dialog on the first row, picks the spinner's entry and saves. */
    public static void edit(Activity activity, int field, int spinner, int position) {
        tap(row(activity, 0).findViewById(field));
        Dialog dialog = dialog();
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        // Waits until the spinner shows its new selection before saving, so the dialog reads the
        // chosen entry.
        idleUntil(() -> ((Spinner) dialog.findViewById(spinner)).getSelectedView() != null);
        tap(dialog.findViewById(R.id.save));
    }

    /** The pending changes of the file, by field. */
    public static Map<String, String> pending(String path) {
        // Opens its own DAO on the application and closes it before returning.
        ChangeDAO dao = new ChangeDAO(ExifEditor.getInstance());
        dao.open();
        Map<String, String> values = new HashMap<>();
        for (Change change : dao.getAllPendingChanges()) {
            if (change.getPath().equals(path)) {
                // If two pending changes shared a field, the later one in the list would win.
                values.put(change.getParamName(), change.getNewValue());
            }
        }
        dao.close();
        return values;
    }

    /** The file's record in photos.db. */
    public static FileDetails stored(String path) {
        PhotoDAO dao = new PhotoDAO(ExifEditor.getInstance());
        dao.open();
        // Null when the path has no record.
        FileDetails photo = dao.findPhotoByPath(path);
        dao.close();
        return photo;
    }
}
