/*
 * Drives the home screen under Robolectric with native graphics, so bitmaps really decode and
 * resize. Each test makes its own photos with the photo helper, starts the activity, and works the
 * screen by tapping rows and dialogs. It then checks three things: the row text, the
 * pending-changes map kept per path, and the EXIF read back from the file with ExifInterface. The
 * class has no fields, so tests share only the static helpers and the stored state they read back.
 */
package mobi.dorvidex.exifeditor;

import static android.media.ExifInterface.*;
import static mobi.dorvidex.exifeditor.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.dialogs.ApertureDialog;
import mobi.dorvidex.exifeditor.dialogs.OrientationDialog;
import mobi.dorvidex.exifeditor.fragments.ChangesListFragment;
import mobi.dorvidex.exifeditor.model.FileDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The home screen, as a user works it: the list, its sort, the photo view, the edit
 * dialogs, apply, reset, the filters, rename, resize, location and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Test
    public void startListsThePhotosNewestFirstWithTheirExif() throws Exception {
        String older = photo("DCIM/Camera", "older.jpg", 32, 32);
        // Backdating the first photo by one hour (3600000 ms) makes the newest-first order
        // certain: a.jpg must be row 0 and older.jpg position 1, as the last list assertion
        // checks.
        new File(older).setLastModified(System.currentTimeMillis() - 3600000);
        // Every row field gets a value, and the assertions below give each rendering: make
        // upper-cased, "50/1" as "50 mm", flash 16 as "OFF, NO FIRE", white balance 1 as "MANUAL",
        // orientation 6 as "ROTATED 90°".
        String path = photo("DCIM/Camera", "a.jpg", 64, 48, TAG_F_NUMBER, "2.8", TAG_ISO_SPEED_RATINGS, "100",
                TAG_MAKE, "Canon", TAG_MODEL, "EOS 5D", TAG_FOCAL_LENGTH, "50/1", TAG_FLASH, "16",
                TAG_WHITE_BALANCE, "1", TAG_ORIENTATION, "6");
        StartActivity activity = start();

        assertEquals("PENDING CHANGES (0)", text(activity, R.id.pendingChange));
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(2, rows(activity));
        View row = row(activity, 0);
        // The path is shown relative to the storage root, prefixed with "../".
        assertEquals("../DCIM/Camera/" + new File(path).getName(), text(row, R.id.filePath));
        assertEquals("f/2.8", text(row, R.id.aperture));
        assertEquals("100", text(row, R.id.iso));
        assertEquals("CANON", text(row, R.id.maker));
        assertEquals("EOS 5D", text(row, R.id.model));
        assertEquals("50 mm", text(row, R.id.focal));
        assertEquals("OFF, NO FIRE", text(row, R.id.flash));
        assertEquals("MANUAL", text(row, R.id.wb));
        assertEquals("ROTATED 90°", text(row, R.id.orientation));
        assertEquals("64 px x 48 px", text(row, R.id.size));
        // No GPS tags were written, so the location reads "UNDEFINED".
        assertEquals("UNDEFINED", text(row, R.id.location));
        assertEquals(older, ((FileDetails) list(activity).getAdapter().getItem(1)).getFilePath());
        // Besides the row, the stored record for the path carries the ISO read from the file.
        assertEquals("100", stored(path).getIso());
    }

    @Test
    public void sortChoiceAndToggleAreKeptAcrossRestarts() throws Exception {
        // The files are made out of name order (b, a, c), so the a, b, c order checked below can
        // only come from the chosen sort.
        photo("DCIM/Camera", "b.jpg", 32, 32);
        photo("DCIM/Camera", "a.jpg", 32, 32);
        photo("DCIM/Camera", "c.jpg", 32, 32);
        ActivityController<StartActivity> controller = launch();
        StartActivity activity = controller.get();
        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(5);
        // The test waits for a to reach row 0 before reading the rest, since the re-sort does not
        // show on the spot.
        idleUntil(() -> text(row(activity, 0), R.id.filePath).contains("/a"));
        assertTrue(text(row(activity, 1), R.id.filePath).contains("/b"));
        assertTrue(text(row(activity, 2), R.id.filePath).contains("/c"));
        // Opening pending changes swaps the main fragment, so the restart must restore both the
        // spinner position and that fragment.
        tap(activity.findViewById(R.id.pendingChange));
        // The first instance is fully torn down before a fresh launch, so only persisted state can
        // carry over.
        controller.pause().stop().destroy();

        StartActivity again = launch().get();
        assertEquals(5, ((Spinner) again.findViewById(R.id.filterSpinner)).getSelectedItemPosition());
        assertTrue(again.getFragmentManager().findFragmentById(R.id.mainFragment) instanceof ChangesListFragment);
    }

    @Test
    public void tappingAThumbnailShowsThePhoto() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 64, 48);
        StartActivity activity = start();
        tap(row(activity, 0).findViewById(R.id.photo));
        ImageView photo = (ImageView) dialog().findViewById(R.id.photo);
        // The dialog view exists before its bitmap is set, so the test waits until a
        // BitmapDrawable is in place.
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(shadowOf(dialog()).getTitle().toString().endsWith(new File(path).getName()));
    }

    @Test
    public void eachDialogRecordsItsFieldAsAPendingChange() throws Exception {
        // Each starting value differs from what its edit picks, so every edit below counts as a
        // change.
        String path = photo("DCIM/Camera", "a.jpg", 64, 48, TAG_F_NUMBER, "2.8", TAG_ISO_SPEED_RATINGS, "100",
                TAG_FOCAL_LENGTH, "50/1", TAG_ORIENTATION, "1", TAG_WHITE_BALANCE, "0");
        StartActivity activity = start();
        // edit takes either a spinner id and a position or a typed value, matching the two kinds
        // of dialog.
        edit(activity, R.id.aperture, R.id.apertureSpinner, 5);
        edit(activity, R.id.iso, "400");
        edit(activity, R.id.focal, "35");
        edit(activity, R.id.flash, R.id.flashSpinner, 1);
        edit(activity, R.id.maker, "Nikon");
        edit(activity, R.id.model, "D750");
        edit(activity, R.id.wb, R.id.wbSpinner, 1);
        edit(activity, R.id.orientation, R.id.orientationSpinner, 2);

        // Keys are the pending-map field names. Spinner positions are stored as the values they
        // pick: aperture position 5 as "4", orientation position 2 as "3". Focal gets " mm"
        // appended.
        Map<String, String> expected = new HashMap<>();
        expected.put("aperture", "4");
        expected.put("iso", "400");
        expected.put("focallen", "35 mm");
        expected.put("flash", "1");
        expected.put("maker", "Nikon");
        expected.put("model", "D750");
        expected.put("wb", "1");
        expected.put("orientation", "3");
        assertEquals(expected, pending(path));
        // Eight edited fields give a count of eight.
        assertEquals("PENDING CHANGES (8)", text(activity, R.id.pendingChange));
        View row = row(activity, 0);
        assertEquals("f/4", text(row, R.id.aperture));
        // A field with a pending change is drawn white; after apply it turns black again.
        assertEquals(Color.WHITE, ((Button) row.findViewById(R.id.aperture)).getCurrentTextColor());
        assertEquals("ROTATED 180°", text(row, R.id.orientation));

        // A second edit of a pending field replaces its value, so aperture becomes "5.6" and the
        // count stays at 8.
        edit(activity, R.id.aperture, "5.6");
        assertEquals("5.6", pending(path).get("aperture"));
        assertEquals("PENDING CHANGES (8)", text(activity, R.id.pendingChange));
        assertEquals("f/5.6", text(row(activity, 0), R.id.aperture));
    }

    @Test
    public void applyWritesOnlyThatPhotosChangesIntoItsFile() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_F_NUMBER, "2.8", TAG_FOCAL_LENGTH, "50/1");
        String b = photo("DCIM/Camera", "b.jpg", 32, 32, TAG_F_NUMBER, "2.8");
        // The text bytes cannot be decoded as an image, so writing EXIF to this file fails.
        String broken = addPhoto("broken.jpg", "not an image".getBytes());
        StartActivity activity = start();
        edit(activity, rowOf(activity, a), R.id.aperture, "8");
        edit(activity, rowOf(activity, a), R.id.focal, "35");
        edit(activity, rowOf(activity, b), R.id.aperture, "11");
        edit(activity, rowOf(activity, broken), R.id.iso, "400");
        // Apply on the broken file keeps its change pending, so a failed write loses no edit.
        tap(row(activity, rowOf(activity, broken)).findViewById(R.id.apply));
        assertEquals("400", pending(broken).get("iso"));

        // Apply on a's row writes only a's two changes; b's file and pending change must stay as
        // they were.
        tap(row(activity, rowOf(activity, a)).findViewById(R.id.apply));

        ExifInterface exif = new ExifInterface(a);
        assertEquals(8.0, exif.getAttributeDouble(TAG_F_NUMBER, 0), 0.001);
        assertEquals("35/1", exif.getAttribute(TAG_FOCAL_LENGTH));
        assertEquals(2.8, new ExifInterface(b).getAttributeDouble(TAG_F_NUMBER, 0), 0.001);
        assertTrue(pending(a).isEmpty());
        assertEquals("11", pending(b).get("aperture"));
        // Two remain: b's aperture and the broken file's ISO.
        assertEquals("PENDING CHANGES (2)", text(activity, R.id.pendingChange));
        View row = row(activity, rowOf(activity, a));
        // After apply the row shows the value read back from the file, "f/8.0" rather than the
        // typed "f/8".
        assertEquals("f/8.0", text(row, R.id.aperture));
        assertEquals("35 mm", text(row, R.id.focal));
        assertEquals(Color.BLACK, ((Button) row.findViewById(R.id.aperture)).getCurrentTextColor());
    }

    @Test
    public void resetDropsThePhotosPendingChanges() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_ISO_SPEED_RATINGS, "100");
        StartActivity activity = start();
        edit(activity, R.id.iso, "800");
        // Reset only drops the pending entry: the row falls back to the file's 100 and the file
        // itself is never written.
        tap(row(activity, 0).findViewById(R.id.reset));
        assertTrue(pending(path).isEmpty());
        assertEquals("100", text(row(activity, 0), R.id.iso));
        assertEquals("PENDING CHANGES (0)", text(activity, R.id.pendingChange));
        assertEquals("100", new ExifInterface(path).getAttribute(TAG_ISO_SPEED_RATINGS));
    }

    @Test
    public void showButtonFiltersToTheSameValueAndTheFilterBarShowsAllAgain() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_F_NUMBER, "2.8");
        String b = photo("DCIM/Camera", "b.jpg", 32, 32, TAG_F_NUMBER, "2.8");
        photo("DCIM/Camera", "c.jpg", 32, 32, TAG_F_NUMBER, "4");
        StartActivity activity = start();
        // The aperture dialog's show button filters to photos with a's f/2.8, which leaves a and b
        // and hides c.
        tap(row(activity, rowOf(activity, a)).findViewById(R.id.aperture));
        tap(dialog().findViewById(R.id.showAperture));
        idleUntil(() -> rows(activity) == 2);
        assertTrue(rowOf(activity, a) >= 0 && rowOf(activity, b) >= 0);
        View filterBar = activity.findViewById(R.id.filterBar);
        assertEquals(View.VISIBLE, filterBar.getVisibility());

        // Tapping the bar clears the filter: all three rows return and the bar hides.
        tap(filterBar);
        idleUntil(() -> rows(activity) == 3);
        assertEquals(View.GONE, filterBar.getVisibility());
    }

    @Test
    public void renameMovesTheFileItsRecordAndItsChanges() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 32, 32, TAG_ISO_SPEED_RATINGS, "100");
        // c gives rename a name that is already taken.
        String c = photo("DCIM/Camera", "c.jpg", 16, 16);
        // A photo in another folder makes the folder filter visible: only the two Camera photos
        // remain.
        photo("Pictures/Other", "b.jpg", 32, 32);
        StartActivity activity = start();
        tap(row(activity, rowOf(activity, a)).findViewById(R.id.filePath));
        tap(dialog().findViewById(R.id.showFolder));
        idleUntil(() -> rows(activity) == 2 && rowOf(activity, a) >= 0 && rowOf(activity, c) >= 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterBar).getVisibility());

        // Renaming a to c's name must fail and leave both files alone: a still exists and c keeps
        // its length.
        long length = new File(c).length();
        rename(activity, a, new File(c).getName());
        assertTrue(new File(a).exists());
        assertEquals(length, new File(c).length());

        // A pending change is added before the real rename, so the test can check that it follows
        // the file.
        edit(activity, rowOf(activity, a), R.id.iso, "200");
        rename(activity, a, "renamed.jpg");

        // Rename keeps the file in its folder; only the name changes.
        String renamed = new File(new File(a).getParent(), "renamed.jpg").getPath();
        assertTrue(new File(renamed).exists());
        assertFalse(new File(a).exists());
        assertNotNull(stored(renamed));
        assertEquals("200", pending(renamed).get("iso"));
        assertEquals("../DCIM/Camera/renamed.jpg", text(row(activity, rowOf(activity, renamed)), R.id.filePath));
    }

    /**
     * Opens the path dialog of the row for path, types the new name and saves; callers check the
     * result.
     */
    private static void rename(StartActivity activity, String path, String name) {
        tap(row(activity, rowOf(activity, path)).findViewById(R.id.filePath));
        ((EditText) dialog().findViewById(R.id.newName)).setText(name);
        tap(dialog().findViewById(R.id.save));
    }

    @Test
    public void resizeReencodesThePhotoAtThePercentage() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 64, 48);
        StartActivity activity = start();
        tap(row(activity, 0).findViewById(R.id.size));
        ((SeekBar) dialog().findViewById(R.id.sizeSeekBar)).setProgress(50);
        // At 50 percent the dialog previews 64 x 48 as 32 x 24 before anything is saved.
        assertEquals("32 px x 24 px", text(dialog().getWindow().getDecorView(), R.id.newName));
        tap(dialog().findViewById(R.id.save));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size from the re-encoded file, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(32, options.outWidth);
        assertEquals(24, options.outHeight);
        assertEquals("32 px x 24 px", text(row(activity, 0), R.id.size));
        // The stored record's width is updated too, kept as a string.
        assertEquals("32", stored(path).getWidth());

        tap(row(activity, 0).findViewById(R.id.size));
        ((SeekBar) dialog().findViewById(R.id.sizeSeekBar)).setProgress(0);
        tap(dialog().findViewById(R.id.save));
        BitmapFactory.decodeFile(path, options);
        assertEquals(1, options.outWidth);
        assertEquals(1, options.outHeight);
    }

    @Test
    public void apertureAndOrientationDialogsSaveWithNoCurrentValue() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 32, 32);
        StartActivity activity = start();
        Bundle values = new Bundle();
        values.putString("path", path);
        // Empty strings stand for no current value; the same bundle is given to both dialogs.
        values.putString("aperture", "");
        values.putString("orientation", "");
        for (DialogFragment dialog : new DialogFragment[]{new ApertureDialog(), new OrientationDialog()}) {
            dialog.setArguments(values);
            dialog.show(activity.getFragmentManager(), "edit");
            // show commits a fragment transaction, so the test waits until the dialog and its save
            // button exist.
            idleUntil(() -> dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.save) != null);
            tap(dialog.getDialog().findViewById(R.id.save));
        }
        // With no value picked, aperture saves an empty string and orientation saves "0".
        assertEquals("", pending(path).get("aperture"));
        assertEquals("0", pending(path).get("orientation"));
    }

    /** A geocoder that knows one place, wherever the point is. */
    @Implements(Geocoder.class)
    public static class HelsinkiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Finland");
            address.setLocality("Helsinki");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = HelsinkiGeocoder.class)
    public void aTapOnTheMapSetsTheLocationAndClearRemovesIt() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 32, 32);
        StartActivity activity = start();
        tap(row(activity, 0).findViewById(R.id.location));
        MapView map = (MapView) dialog().findViewById(R.id.map);
        // The map has no size until laid out, and the tap point depends on its width and height.
        idleUntil(() -> map.getWidth() > 0);
        // The point is 40 px right of and 30 px above the centre, so the check cannot pass on the
        // map's starting position.
        Point point = new Point(map.getWidth() / 2 + 40, map.getHeight() / 2 - 30);
        // The expected coordinates come from the map's own projection of the same point, before
        // the tap.
        LatLng tapped = map.getMap().getProjection().fromScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time make a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
        tap(dialog().findViewById(R.id.save));

        float[] latLong = new float[2];
        assertTrue(new ExifInterface(path).getLatLong(latLong));
        // The latitude and longitude are read back as floats, so they are compared within 0.001.
        assertEquals(tapped.latitude, latLong[0], 0.001);
        assertEquals(tapped.longitude, latLong[1], 0.001);
        // The text is the shadow geocoder's country then locality, upper-cased.
        assertEquals("FINLAND, HELSINKI", text(row(activity, 0), R.id.location));
        assertEquals("FINLAND, HELSINKI", stored(path).getLocation());

        tap(row(activity, 0).findViewById(R.id.location));
        // Clear removes the GPS tags from the file, so getLatLong now returns false.
        tap(dialog().findViewById(R.id.clear));
        assertFalse(new ExifInterface(path).getLatLong(latLong));
        assertEquals("UNDEFINED", text(row(activity, 0), R.id.location));
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 32, 32);
        StartActivity activity = start();
        tap(row(activity, 0).findViewById(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, which carries the file URI as
        // its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void screensAndDialogsReportTheirViews() throws Exception {
        photo("DCIM/Camera", "a.jpg", 32, 32);
        StartActivity activity = start();
        // The default tracker's "&cd" value holds the last screen name reported; the main list
        // reports first, then the ISO dialog once it opens.
        assertEquals("Main Photos Fragment", ExifEditor.getInstance().getDefaultTracker().get("&cd"));
        tap(row(activity, 0).findViewById(R.id.iso));
        dialog();
        assertEquals("ISO Dialog", ExifEditor.getInstance().getDefaultTracker().get("&cd"));
    }

    private static ListView list(StartActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }
}
