package mobi.dorvidex.exifeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        String path = addPhoto(folder, name, jpeg(width, height));
        ExifInterface exif = new ExifInterface(path);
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
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(jpeg);
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** A plain grey JPEG of the given size, as javax.imageio writes it. */
    public static byte[] jpeg(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Starts the app and waits for the home screen's photo list. */
    public static StartActivity start() {
        return launch().get();
    }

    public static ActivityController<StartActivity> launch() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> {
            ListView list = (ListView) controller.get().findViewById(R.id.listView);
            return list != null && list.getAdapter() != null;
        });
        return controller;
    }

    /** A row of the list on screen as the adapter draws it now. */
    public static View row(android.app.Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    public static int rows(android.app.Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and lets the app act on it. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, once shown. */
    public static android.app.Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    public static View idleUntilFound(android.app.Activity activity, int id) {
        idleUntil(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /**
     * Lets time pass for the main looper, and gives the app's background threads time, until the
     * condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
