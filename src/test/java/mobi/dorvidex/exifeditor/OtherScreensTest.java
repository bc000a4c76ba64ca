/*
 * Drives the pending-changes, gallery, added-folders, settings and camera screens under
 * Robolectric. Tests make photos with the photo helper; where workspace folders matter, they also
 * seed or read the filter table through FilterDAO. Checks cover the rows, the pending map per
 * path, the filter table and started intents. Private helpers find a folder row by name, read all
 * workspace paths, and check that a reused folder row drops its old thumbnail.
 */
package mobi.dorvidex.exifeditor;

import static android.media.ExifInterface.*;
import static mobi.dorvidex.exifeditor.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.dorvidex.exifeditor.adapter.FileArrayAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.db.FilterDAO;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The other screens, as a user works them: pending changes, gallery, added folders,
 * settings and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void pendingChangesScreenDeletesAndAppliesChanges() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_F_NUMBER, "2.8", TAG_ISO_SPEED_RATINGS, "100");
        String b = photo("DCIM/Camera", "b.jpg", 32, 32, TAG_F_NUMBER, "4");
        String broken = addPhoto("0.jpg", "not an image".getBytes());
        StartActivity activity = start();
        // a gets two changes and b and the broken file one each, giving one pending row per photo.
        edit(activity, rowOf(activity, a), R.id.aperture, "8");
        edit(activity, rowOf(activity, a), R.id.iso, "200");
        edit(activity, rowOf(activity, b), R.id.aperture, "11");
        edit(activity, rowOf(activity, broken), R.id.iso, "400");
        tap(activity.findViewById(R.id.pendingChange));
        idleUntil(() -> rows(activity) == 3 && rowOf(activity, a) >= 0);

        View row = row(activity, rowOf(activity, a));
        // Each row shows the file's old value beside the pending new one.
        assertEquals("2.8", text(row, R.id.aperture));
        assertEquals("8", text(row, R.id.apertureNew));
        assertEquals("200", text(row, R.id.isoNew));
        // ap shows because a has an aperture change; fo is gone because a has no focal change.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ap).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fo).getVisibility());

        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(4);
        // Sort position 4 moves b to the top; the test waits for that before tapping rows.
        idleUntil(() -> rowOf(activity, b) == 0);

        // deleteIso drops only a's ISO change and leaves its aperture: 3 changes remain (a's
        // aperture, b's aperture, the broken file's ISO).
        tap(row(activity, rowOf(activity, a)).findViewById(R.id.deleteIso));
        assertEquals("[aperture]", pending(a).keySet().toString());
        assertEquals("PENDING CHANGES (3)", text(activity, R.id.pendingChange));

        // delete drops every change of b and removes its row.
        tap(row(activity, rowOf(activity, b)).findViewById(R.id.delete));
        assertTrue(pending(b).isEmpty());
        assertEquals(2, rows(activity));

        // Apply on a writes its file and clears its changes. The broken file's apply fails and
        // keeps its ISO, so only its row remains.
        tap(row(activity, rowOf(activity, a)).findViewById(R.id.apply));
        assertEquals(8.0, new ExifInterface(a).getAttributeDouble(TAG_F_NUMBER, 0), 0.001);
        assertTrue(pending(a).isEmpty());
        tap(row(activity, rowOf(activity, broken)).findViewById(R.id.apply));
        assertEquals("400", pending(broken).get("iso"));
        assertEquals(1, rows(activity));
    }

    @Test
    public void galleryBrowsesFoldersAndAddsOneToTheWorkspace() throws Exception {
        photo("DCIM/Camera", "a.jpg", 32, 32);
        photo("DCIM/Camera", "c.jpg", 32, 32);
        photo("DCIM/Other", "d.jpg", 32, 32);
        // Camera holds two photos and two folders named Other hold one each, so folder names alone
        // do not make a row unique.
        photo("Pictures/Other", "b.jpg", 32, 32);
        StartActivity activity = start();
        tap(activity.findViewById(R.id.gallery));
        // Folder rows load after a delay, so each step waits for the row it needs.
        idleUntil(() -> folder(activity, "DCIM") >= 0);
        tap(row(activity, folder(activity, "DCIM")).findViewById(R.id.folderName));
        idleUntil(() -> folder(activity, "Camera") >= 0);
        // The first entry of an opened folder is "..", which leads back up.
        assertEquals("..", item(activity, 0).getName());
        View camera = row(activity, folder(activity, "Camera"));
        assertEquals("2 JPEG FILES", text(camera, R.id.noimages));
        // Camera's row (two photos) is reused for Other's (one photo).
        reuseRow(activity, folder(activity, "Camera"), folder(activity, "Other"));
        // A separate adapter is built with one item and then given two; a count of 2 shows that
        // setFolders replaces the list.
        FileArrayAdapter adapter = new FileArrayAdapter(activity, R.layout.folders_list_view_item,
                List.of(item(activity, 0)), new HashMap<String, List<String>>(), 320);
        adapter.setFolders(List.of(item(activity, 0), item(activity, 1)));
        assertEquals(2, adapter.getCount());

        // Adding Camera flips its button to remove and writes only its path to the filter table.
        tap(row(activity, folder(activity, "Camera")).findViewById(R.id.addToWorkspace));
        assertEquals("REMOVE FROM WORKSPACE", text(row(activity, folder(activity, "Camera")), R.id.addToWorkspace));
        String cameraPath = item(activity, folder(activity, "Camera")).getPath();
        assertEquals("[" + cameraPath + "]", filters().toString());
        // Row 0 is "..", which goes back to the level where DCIM is listed.
        tap(row(activity, 0).findViewById(R.id.folderName));
        idleUntil(() -> folder(activity, "DCIM") >= 0);

        // Home now lists only the workspace folder's two Camera photos, with the filter bar
        // visible.
        tap(activity.findViewById(R.id.home));
        idleUntil(() -> activity.findViewById(R.id.listView) != null && rows(activity) == 2
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(0) instanceof FileDetails);
        assertTrue(text(row(activity, 0), R.id.filePath).startsWith("../DCIM/Camera/"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterBar).getVisibility());
    }

    @Test
    public void addedFoldersListsTheWorkspaceAndRemovesAFolder() throws Exception {
        File camera = new File(photo("DCIM/Camera", "a.jpg", 32, 32)).getParentFile();
        photo("DCIM/Camera", "c.jpg", 32, 32);
        File other = new File(photo("Pictures/Other", "b.jpg", 32, 32)).getParentFile();
        // Both folders go into the filter table before the activity starts, so the added-folders
        // screen reads them on first load.
        FilterDAO dao = new FilterDAO(ExifEditor.getInstance());
        dao.open();
        for (File folder : new File[]{camera, other}) {
            Filter filter = new Filter();
            filter.setPath(folder.getPath());
            dao.createFilter(filter);
        }
        dao.close();
        StartActivity activity = start();
        tap(activity.findViewById(R.id.gallery));
        // From the gallery the pendingChange button opens the added-folders list, and its label
        // changes to match.
        tap(activity.findViewById(R.id.pendingChange));
        idleUntil(() -> folder(activity, "Camera") >= 0);
        assertEquals(2, rows(activity));
        assertEquals("ADDED FOLDERS", text(activity, R.id.pendingChange));
        reuseRow(activity, folder(activity, "Camera"), folder(activity, "Other"));

        // On this screen the button removes the folder: one row is left and the table holds only
        // Other's path.
        tap(row(activity, folder(activity, "Camera")).findViewById(R.id.addToWorkspace));
        assertEquals(1, rows(activity));
        assertEquals("[" + other.getPath() + "]", filters().toString());
    }

    @Test
    public void settingsRateOpensTheStorePage() throws Exception {
        StartActivity activity = start();
        tap(activity.findViewById(R.id.settings));
        tap(idleUntilFound(activity, R.id.rate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rate prompt opens the store page only after its positive button is pressed.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=mobi.dorvidex.exifeditor"), store.getData());
    }

    /** The device's media scanner, which the host leaves out: the file keeps its file URI. */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        /**
         * Returns the file's own URI, with no scan result to depend on.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void shootAsksTheCameraAndScansItsPhoto() throws Exception {
        ActivityController<StartActivity> controller = launch();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A folder that can't be made: its name leads into a plain file.
        Path folder = new File(pictures, "ExifEditor").toPath();
        // The link points under a plain temp file, so the folder cannot be made and shoot starts
        // no camera.
        Files.createSymbolicLink(folder, new File(File.createTempFile("plain", ".txt"), "x").toPath());
        tap(controller.get().findViewById(R.id.shoot));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Removing the link lets the second shoot create the folder.
        Files.delete(folder);

        tap(controller.get().findViewById(R.id.shoot));
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output URI names the file it should write, inside Pictures/ExifEditor.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(pictures, "ExifEditor"), photo.getParentFile());

        // The activity is recreated before the result arrives, so the photo path has to survive
        // the restart for the scan check to pass.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The scanned path must be the very file given to the camera.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
    }

    /**
     * Draws a row for the folder with two photos, waits for its thumbnails, then reuses it for the
     * folder with one: the row shows that folder's count and no second thumbnail.
     */
    private static void reuseRow(Activity activity, int two, int one) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A null convertView makes the adapter inflate a fresh row.
        View row = list.getAdapter().getView(two, null, list);
        ImageView second = (ImageView) row.findViewById(R.id.photo2);
        // The second thumbnail must be loaded before reuse, or its absence afterwards proves
        // nothing.
        idleUntil(() -> second.getDrawable() instanceof BitmapDrawable);
        // Passing the drawn row as convertView makes the adapter rebind that same view to the
        // one-photo folder.
        list.getAdapter().getView(one, row, list);
        idleUntil(() -> ((ImageView) row.findViewById(R.id.photo1)).getDrawable() instanceof BitmapDrawable);
        assertEquals("1 JPEG FILES", text(row, R.id.noimages));
        assertFalse(second.getDrawable() instanceof BitmapDrawable);
    }

    private static Item item(Activity activity, int position) {
        return (Item) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(position);
    }

    /**
     * A linear scan that skips entries that are not Items and returns -1 when the name is absent;
     * callers wait on -1 until the row shows up.
     */
    private static int folder(Activity activity, String name) {
        for (int i = 0; i < rows(activity); i++) {
            Object item = ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(i);
            if (item instanceof Item && name.equals(((Item) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the DAO, copies each filter's path in the order getAllFilters returns them, then
     * closes it.
     */
    private static List<String> filters() {
        FilterDAO dao = new FilterDAO(ExifEditor.getInstance());
        dao.open();
        List<String> paths = new ArrayList<>();
        for (Filter filter : dao.getAllFilters()) {
            paths.add(filter.getPath());
        }
        dao.close();
        return paths;
    }
}
