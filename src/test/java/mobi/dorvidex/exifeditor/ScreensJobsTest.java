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
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.db.FilterDAO;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The other screens' jobs, as a user does them: pending changes, gallery, added folders,
 * settings and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    @Test
    public void pendingChangesScreenDeletesAndAppliesChanges() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_F_NUMBER, "2.8", TAG_ISO_SPEED_RATINGS, "100");
        String b = photo("DCIM/Camera", "b.jpg", 32, 32, TAG_F_NUMBER, "4");
        StartActivity activity = start();
        edit(activity, rowOf(activity, a), R.id.aperture, "8");
        edit(activity, rowOf(activity, a), R.id.iso, "200");
        edit(activity, rowOf(activity, b), R.id.aperture, "11");
        tap(activity.findViewById(R.id.pendingChange));
        idleUntil(() -> rows(activity) == 2 && rowOf(activity, a) >= 0);

        View row = row(activity, rowOf(activity, a));
        assertEquals("2.8", text(row, R.id.aperture));
        assertEquals("8", text(row, R.id.apertureNew));
        assertEquals("200", text(row, R.id.isoNew));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ap).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fo).getVisibility());

        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(4);
        idleUntil(() -> rowOf(activity, b) == 0);

        tap(row(activity, rowOf(activity, a)).findViewById(R.id.deleteIso));
        assertEquals("[aperture]", pending(a).keySet().toString());
        assertEquals("PENDING CHANGES (2)", text(activity, R.id.pendingChange));

        tap(row(activity, rowOf(activity, b)).findViewById(R.id.delete));
        assertTrue(pending(b).isEmpty());
        assertEquals(1, rows(activity));

        tap(row(activity, 0).findViewById(R.id.apply));
        assertEquals(8.0, new ExifInterface(a).getAttributeDouble(TAG_F_NUMBER, 0), 0.001);
        assertTrue(pending(a).isEmpty());
        assertEquals(0, rows(activity));
    }

    @Test
    public void galleryBrowsesFoldersAndAddsOneToTheWorkspace() throws Exception {
        photo("DCIM/Camera", "a.jpg", 32, 32);
        photo("Pictures/Other", "b.jpg", 32, 32);
        StartActivity activity = start();
        tap(activity.findViewById(R.id.gallery));
        idleUntil(() -> folder(activity, "DCIM") >= 0);
        tap(row(activity, folder(activity, "DCIM")).findViewById(R.id.folderName));
        idleUntil(() -> folder(activity, "Camera") >= 0);
        assertEquals("..", item(activity, 0).getName());
        View camera = row(activity, folder(activity, "Camera"));
        assertEquals("1 JPEG FILES", text(camera, R.id.noimages));

        tap(camera.findViewById(R.id.addToWorkspace));
        assertEquals("REMOVE FROM WORKSPACE", text(row(activity, folder(activity, "Camera")), R.id.addToWorkspace));
        String cameraPath = item(activity, folder(activity, "Camera")).getPath();
        assertEquals("[" + cameraPath + "]", filters().toString());
        tap(row(activity, 0).findViewById(R.id.folderName));
        idleUntil(() -> folder(activity, "DCIM") >= 0);

        tap(activity.findViewById(R.id.home));
        idleUntil(() -> activity.findViewById(R.id.listView) != null && rows(activity) == 1
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(0) instanceof FileDetails);
        assertTrue(text(row(activity, 0), R.id.filePath).startsWith("../DCIM/Camera/"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterBar).getVisibility());
    }

    @Test
    public void addedFoldersListsTheWorkspaceAndRemovesAFolder() throws Exception {
        File camera = new File(photo("DCIM/Camera", "a.jpg", 32, 32)).getParentFile();
        FilterDAO dao = new FilterDAO(ExifEditor.getInstance());
        dao.open();
        Filter filter = new Filter();
        filter.setPath(camera.getPath());
        dao.createFilter(filter);
        dao.close();
        StartActivity activity = start();
        tap(activity.findViewById(R.id.gallery));
        tap(activity.findViewById(R.id.pendingChange));
        idleUntil(() -> folder(activity, "Camera") == 0);
        assertEquals(1, rows(activity));
        assertEquals("ADDED FOLDERS", text(activity, R.id.pendingChange));

        tap(row(activity, 0).findViewById(R.id.addToWorkspace));
        assertEquals(0, rows(activity));
        assertTrue(filters().isEmpty());
    }

    @Test
    public void settingsRateOpensTheStorePage() throws Exception {
        StartActivity activity = start();
        tap(activity.findViewById(R.id.settings));
        tap(idleUntilFound(activity, R.id.rate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=mobi.dorvidex.exifeditor"), store.getData());
    }

    /** The device's media scanner, which the host leaves out: the file keeps its file URI. */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void shootAsksTheCameraAndScansItsPhoto() throws Exception {
        StartActivity activity = start();
        tap(activity.findViewById(R.id.shoot));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ExifEditor"), photo.getParentFile());

        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
    }

    private static Item item(Activity activity, int position) {
        return (Item) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(position);
    }

    private static int folder(Activity activity, String name) {
        for (int i = 0; i < rows(activity); i++) {
            Object item = ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(i);
            if (item instanceof Item && name.equals(((Item) item).getName())) {
                return i;
            }
        }
        return -1;
    }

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
