/*
 * Robolectric tests that drive FileService, the DAOs and both list adapters directly, with no
 * screen. The service gets a Bus whose post only appends to a list, so each test reads the events
 * it caused by their position in that list. Databases, media store and files live in Robolectric's
 * sandbox. Each test builds the rows and files it needs, and two tests swap in a Geocoder shadow
 * to fix what the location lookup returns.
 */
package mobi.dorvidex.exifeditor;

import static org.junit.Assert.*;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import mobi.dorvidex.exifeditor.adapter.ChangesAdapter;
import mobi.dorvidex.exifeditor.adapter.PhotoAdapter;
import mobi.dorvidex.exifeditor.db.ChangeDAO;
import mobi.dorvidex.exifeditor.db.FilterDAO;
import mobi.dorvidex.exifeditor.db.PhotoDAO;
import mobi.dorvidex.exifeditor.event.LoadedFoldersEvent;
import mobi.dorvidex.exifeditor.event.LoadedPhotoEvent;
import mobi.dorvidex.exifeditor.event.NewChangeAddedEvent;
import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;
import mobi.dorvidex.exifeditor.services.FileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The rules under the screens: pending changes in changes.db, the searches that make filters, the
 * folder listings, the GPS tags written for a location, the rescan of the media store and the
 * lists' sort orders.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    /**
     * This post does not dispatch to subscribers. It only records events in posting order, which
     * the index checks below rely on.
     */
    private final FileService service = new FileService(context, new Bus(ThreadEnforcer.ANY) {
        @Override
        public void post(Object event) {
            events.add(event);
        }
    });

    @Test
    public void aSecondEditKeepsTheFirstOriginalAndDeletingByPathKeepsOtherPhotos() {
        // These four calls post events 0 to 3. The second aperture edit updates the pending row
        // instead of adding one, so event 3 reports 3 pending changes: the aperture and ISO of a,
        // and the ISO of b.
        service.set("aperture", "/a.jpg", "2.8", "4");
        service.set("aperture", "/a.jpg", "4", "5.6");
        service.set("iso", "/a.jpg", "100", "200");
        service.set("iso", "/b.jpg", "100", "400");
        assertEquals(3, ((NewChangeAddedEvent) events.get(3)).getChanges());
        ChangeDAO dao = new ChangeDAO(context);
        dao.open();
        // findPendingChange looks up by path and parameter name together.
        Change aperture = dao.findPendingChange("/a.jpg", "aperture");
        assertEquals("2.8", aperture.getOriginalValue());
        assertEquals("5.6", aperture.getNewValue());
        assertEquals(2, dao.findChangesByPath("/a.jpg").size());

        // A path that a pattern would take for "/a.jpg" is a photo of its own.
        service.set("iso", "/A_jpg", "100", "800");
        // The fifth set posts event 4 with 4 pending, so /A_jpg did not merge with /a.jpg.
        assertEquals(4, ((NewChangeAddedEvent) events.get(4)).getChanges());
        assertEquals(1, dao.findChangesByPath("/A_jpg").size());
        // Deleting by this path leaves a's two changes, so the path is compared whole, not as a
        // pattern.
        service.deleteChangesForPhoto("/A_jpg");
        assertEquals(2, dao.findChangesByPath("/a.jpg").size());

        service.deleteChangesForPhoto("/a.jpg");
        // Each delete posted one event, so this is the second delete's event: only b's change is
        // left.
        assertEquals(1, ((NewChangeAddedEvent) events.get(6)).getChanges());
        assertTrue(dao.findChangesByPath("/a.jpg").isEmpty());
        assertEquals(1, dao.findChangesByPath("/b.jpg").size());
        dao.close();
    }

    @Test
    public void photosAndFiltersAreFoundByTheirWholePath() {
        PhotoDAO dao = new PhotoDAO(context);
        dao.open();
        // Two paths that differ only in case are separate records, and deleting one leaves the
        // other.
        dao.createPhoto(photo("/DCIM/IMG_1.jpg", "2.8", null, null, null, null, null, null, null));
        dao.createPhoto(photo("/DCIM/img_1.jpg", "4.0", null, null, null, null, null, null, null));
        assertEquals("4.0", dao.findPhotoByPath("/DCIM/img_1.jpg").getAperture());
        dao.deletePhoto("/DCIM/img_1.jpg");
        assertEquals("2.8", dao.findPhotoByPath("/DCIM/IMG_1.jpg").getAperture());
        dao.close();

        service.addFilter("/DCIM/Camera");
        // Removing a path with a different case and an underscore in it removes nothing; the
        // filter stays.
        service.removeFilter("/DCIM/camer_");
        FilterDAO filters = new FilterDAO(context);
        filters.open();
        assertEquals(1, filters.getAllFilters().size());
        filters.close();
    }

    @Test
    public void searchesMatchEachFieldByItsOwnRule() {
        PhotoDAO dao = new PhotoDAO(context);
        dao.open();
        // Three records chosen so that each search below hits a different set.
        dao.createPhoto(photo("/a.jpg", "2.8", "100", "50/1", "16", "Canon", "EOS", "0", "1"));
        dao.createPhoto(photo("/b.jpg", "2.80", "1000", "35/1", "1", "CANON", "eos", "1", "6"));
        dao.createPhoto(photo("/c.jpg", "4.0", "100", "24/1", "16", "Nikon", "D750", "0", "1"));
        dao.close();
        // The results show the rule for each field. Aperture, ISO, flash, white balance and
        // orientation match the whole text, focal length matches on containment, and maker and
        // model ignore case. For example, 2.8 misses 2.80, 100 misses 1000, and 5 finds 50/1 and
        // 35/1 but not 24/1.
        assertEquals("[/a.jpg]", search("aperture", "2.8"));
        assertEquals("[/a.jpg, /c.jpg]", search("iso", "100"));
        assertEquals("[/a.jpg, /b.jpg]", search("focallen", "5"));
        assertEquals("[/a.jpg, /c.jpg]", search("flash", "16"));
        assertEquals("[/a.jpg, /b.jpg]", search("maker", "canon"));
        assertEquals("[/a.jpg, /b.jpg]", search("model", "EOS"));
        assertEquals("[/b.jpg]", search("wb", "1"));
        assertEquals("[/b.jpg]", search("orientation", "6"));
    }

    @Test
    public void folderListingsCountJpegsKeepFourPreviewsAndStartWithTheParent() throws Exception {
        // The tree: root holds an empty folder A, a folder b with five JPEGs and a text file, and
        // a JPEG of its own.
        File root = Files.createTempDirectory("storage").toFile();
        File full = new File(root, "b");
        full.mkdirs();
        for (int i = 0; i < 5; i++) {
            new File(full, i + ".jpg").createNewFile();
        }
        new File(full, "notes.txt").createNewFile();
        new File(root, "A").mkdirs();
        new File(root, "loose.jpg").createNewFile();

        // fillFiles posts its listing as the first event.
        service.fillFiles(root);
        LoadedFoldersEvent listing = (LoadedFoldersEvent) events.get(0);
        List<Item> folders = listing.getFolders();
        // The parent entry comes first and points at root's parent. The folders follow by name,
        // ignoring case, and the loose JPEG is not an entry.
        assertEquals(Arrays.asList("..", "A", "b"), names(folders));
        assertEquals(root.getParent(), folders.get(0).getPath());
        // Data is the JPEG count, so the text file is not counted.
        assertEquals("0", folders.get(1).getData());
        assertEquals("5", folders.get(2).getData());
        // Previews are kept per folder path: four of b's five JPEGs.
        assertEquals(4, listing.getPhotos().get(full.getPath()).size());

        // With filters on folder b and on a single file, getSelectedFolders lists only b; its
        // listing is the last event posted.
        service.addFilter(full.getPath());
        service.addFilter(new File(root, "loose.jpg").getPath());
        service.getSelectedFolders();
        LoadedFoldersEvent selected = (LoadedFoldersEvent) events.get(events.size() - 1);
        assertEquals(Arrays.asList("b"), names(selected.getFolders()));
    }

    /** A geocoder with no connection. */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Every lookup fails, so setLocation must still write the tags with no place name.
            throw new IOException("offline");
        }
    }

    /** A geocoder that finds an address with neither a country nor a locality. */
    @Implements(Geocoder.class)
    public static class NamelessGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // An empty address: no country code and no locality.
            return List.of(new Address(Locale.ENGLISH));
        }
    }

    @Test
    @Config(shadows = OfflineGeocoder.class)
    public void locationIsWrittenAsDegreesMinutesSecondsWithItsRefs() throws Exception {
        File file = storedPhoto();
        // The second argument is latitude and the third longitude. 12.3456 gives 12 degrees;
        // 0.3456 × 60 = 20.736 gives 20 minutes; 0.736 × 60 = 44.16 gives 44 whole seconds. The
        // minus sign becomes ref S, and -45.5 becomes 45/1,30/1,0/1 with W.
        service.setLocation(file.getPath(), "-12.3456", "-45.5", false);
        ExifInterface exif = new ExifInterface(file.getPath());
        assertEquals("12/1,20/1,44/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("45/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        PhotoDAO dao = new PhotoDAO(context);
        dao.open();
        // photos.db keeps the decimal text as passed, sign included, even though the geocoder
        // failed.
        assertEquals("-12.3456", dao.findPhotoByPath(file.getPath()).getGpsLatitude());
        dao.close();
    }

    @Test
    @Config(shadows = NamelessGeocoder.class)
    public void aPlaceWithoutANameKeepsItsCoordinates() throws Exception {
        File file = storedPhoto();
        service.setLocation(file.getPath(), "12.5", "45.5", false);
        ExifInterface exif = new ExifInterface(file.getPath());
        // 12.5 is 12 degrees 30 minutes; the nameless address does not stop the write.
        assertEquals("12/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        FileDetails read = FileHelper.getExifAttributes(context, new FileDetails(), exif);
        assertEquals(45.5, Double.parseDouble(read.getGpsLongitude()), 0.001);
        assertNull(read.getLocation());
    }

    /** A JPEG with a record in photos.db and no EXIF tags. */
    private File storedPhoto() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), Device.jpeg(16, 16));
        PhotoDAO dao = new PhotoDAO(context);
        dao.open();
        // Every EXIF field is null, so the record starts without coordinates.
        dao.createPhoto(photo(file.getPath(), null, null, null, null, null, null, null, null));
        dao.close();
        return file;
    }

    @Test
    public void rescanFiltersRefreshesChangedFilesAndForgetsMissingOnes() throws Exception {
        // Two photos in different media-store folders; with no filter, the rescan lists both.
        String a = Device.photo("DCIM/Camera", "a.jpg", 16, 16, ExifInterface.TAG_ISO_SPEED_RATINGS, "100");
        String b = Device.photo("Pictures/Other", "b.jpg", 16, 16);
        assertEquals(2, service.goThroughPhotosAsync().getPhotos().size());

        ExifInterface exif = new ExifInterface(a);
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "800");
        exif.saveAttributes();
        // Moving the modification time an hour ahead makes the file look changed, so the rescan
        // rereads ISO 800. The deleted file is dropped from the list and from photos.db.
        new File(a).setLastModified(System.currentTimeMillis() + 3600000);
        new File(b).delete();
        assertEquals(1, service.goThroughPhotosAsync().getPhotos().size());
        PhotoDAO dao = new PhotoDAO(context);
        dao.open();
        assertEquals("800", dao.findPhotoByPath(a).getIso());
        assertNull(dao.findPhotoByPath(b));
        dao.close();

        Device.photo("Pictures/Other", "c.jpg", 16, 16);
        // The filter is a path fragment: only a, under DCIM, is listed, and the new file under
        // Pictures is left out.
        service.addFilter("/DCIM/");
        LoadedPhotoEvent filtered = service.goThroughPhotosAsync();
        assertEquals(1, filtered.getFiltered());
        assertEquals(a, filtered.getPhotos().get(0).getFilePath());
        assertEquals(1, filtered.getPhotos().size());
    }

    @Test
    public void bothListsSortByDateSizeAndNameEachWay() {
        FileDetails x = sized("b.jpg", 300, "2020-01-02T00:00:00.000+0000");
        FileDetails y = sized("A.jpg", 100, "2020-01-03T00:00:00.000+0000");
        FileDetails z = sized("c.jpg", 200, "2020-01-01T00:00:00.000+0000");
        // Positions 0 and 1 sort by name up and down, 2 and 3 by size with the largest and then
        // the smallest first, and 4 and 5 by date with the oldest and then the newest first.
        String[] orders = {"A.jpg b.jpg c.jpg", "c.jpg b.jpg A.jpg", "b.jpg c.jpg A.jpg",
                "A.jpg c.jpg b.jpg", "c.jpg b.jpg A.jpg", "A.jpg b.jpg c.jpg"};
        List<FileDetails> photos = new ArrayList<>(Arrays.asList(x, y, z));
        List<FileDetails> changed = new ArrayList<>(Arrays.asList(x, y, z));
        // Each adapter sorts the very list it was given, which is what the checks read.
        PhotoAdapter photoAdapter = new PhotoAdapter(context, photos, new ArrayList<Change>());
        ChangesAdapter changesAdapter = new ChangesAdapter(context, changed, new HashMap<String, List<Change>>());
        for (int position = 0; position < orders.length; position++) {
            photoAdapter.sort(position);
            changesAdapter.sort(position);
            assertEquals(orders[position], fileNames(photos));
            assertEquals(orders[position], fileNames(changed));
        }
    }

    private String search(String field, String value) {
        FilterDAO dao = new FilterDAO(context);
        dao.open();
        // The search stores its matches as filters, so old filters are cleared first; the TreeSet
        // gives a fixed order for comparison.
        dao.deleteFilters();
        service.searchForPhotosWithTheSame(field, value);
        Set<String> paths = new TreeSet<>();
        for (Filter filter : dao.getAllFilters()) {
            paths.add(filter.getPath());
        }
        dao.close();
        return paths.toString();
    }

    private static FileDetails photo(String path, String aperture, String iso, String focal, String flash,
                                     String make, String model, String wb, String orientation) {
        // Built with sized, then the path is replaced by the full one given.
        FileDetails photo = sized(new File(path).getName(), 1, "2020-01-01T00:00:00.000+0000");
        photo.setFilePath(path);
        photo.setAperture(aperture);
        photo.setIso(iso);
        photo.setFocalLength(focal);
        photo.setFlash(flash);
        photo.setMake(make);
        photo.setModel(model);
        photo.setWhiteBalance(wb);
        photo.setOrientation(orientation);
        return photo;
    }

    private static FileDetails sized(String name, long length, String lastModified) {
        FileDetails photo = new FileDetails();
        photo.setFileName(name);
        photo.setFilePath("/" + name);
        photo.setFileLength(length);
        photo.setLastModified(lastModified);
        return photo;
    }

    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static String fileNames(List<FileDetails> photos) {
        StringBuilder names = new StringBuilder();
        for (FileDetails photo : photos) {
            // Names joined by single spaces, as in the expected orders.
            names.append(names.length() > 0 ? " " : "").append(photo.getFileName());
        }
        return names.toString();
    }
}
