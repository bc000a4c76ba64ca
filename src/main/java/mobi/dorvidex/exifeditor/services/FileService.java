/*
 * Keeps a local database of photos, pending EXIF edits and path filters in step with the image
 * files on storage, and writes location edits back into the files' GPS tags. Almost every method
 * opens the DAO it needs, does its work, closes the DAO and then reports the result as an event on
 * the Otto bus instead of returning it; goThroughPhotosAsync alone returns its event. A scan takes
 * the image paths from FileHelper, keeps those matching a filter (or all when there are none),
 * reuses stored records unless the file is newer, rebuilds them from EXIF otherwise, and deletes
 * records for paths that no longer exist. The photoDAO and changeDAO fields get a fresh instance
 * at the start of each method that uses them, while several methods use local DAOs instead, so no
 * connection is held between calls.
 */
package mobi.dorvidex.exifeditor.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Environment;

import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mobi.dorvidex.exifeditor.db.ChangeDAO;
import mobi.dorvidex.exifeditor.db.FilterDAO;
import mobi.dorvidex.exifeditor.db.PhotoDAO;
import mobi.dorvidex.exifeditor.event.FileRenamedEvent;
import mobi.dorvidex.exifeditor.event.FilterAddedEvent;
import mobi.dorvidex.exifeditor.event.FilterRemovedEvent;
import mobi.dorvidex.exifeditor.event.LoadedChangesEvent;
import mobi.dorvidex.exifeditor.event.LoadedFoldersEvent;
import mobi.dorvidex.exifeditor.event.LoadedPhotoEvent;
import mobi.dorvidex.exifeditor.event.LocationChangedEvent;
import mobi.dorvidex.exifeditor.event.NewChangeAddedEvent;
import mobi.dorvidex.exifeditor.event.SortPhotoEvent;
import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;

public class FileService {

    private Context context;
    /**
     * Every result leaves through this bus; most post calls sit in catch blocks, so an exception
     * thrown while posting is only printed and the method still finishes its cleanup.
     */
    private Bus mBus;
    /**
     * Set only by renamePhotoAndChanges and loadPhotosWithPendingChanges; set,
     * deleteChangesForPhoto and deleteChange declare a local of the same name that hides it.
     */
    private ChangeDAO changeDAO;

    /**
     * Built once with an English locale, so the country and locality names that setLocation stores
     * come back in English whatever the device language.
     */
    Geocoder gcd;

    private PhotoDAO photoDAO;

    /**
     * Only stores its collaborators; no database is opened until a method runs.
     */
    public FileService(Context context, Bus bus) {
        this.mBus = bus;
        this.context = context;
        gcd = new Geocoder(context, Locale.ENGLISH);
    }

    /**
     * Records a pending edit of one parameter of one photo and posts NewChangeAddedEvent with the
     * new total of pending changes. A second edit of the same path and parameter replaces the
     * first but keeps its original value, so ISO 100 edited to 200 and then to 400 leaves a single
     * row going from 100 to 400. The edit is only stored, not written to the file.
     */
    public void set(String what, String path, String original, String newValue) {
        ChangeDAO changeDAO = new ChangeDAO(context);
        changeDAO.open();
        Change change = new Change();
        change.setPath(path);
        change.setParamName(what);
        change.setOriginalValue(original);
        change.setNewValue(newValue);
        change.setStatus(Change.ChangeStatus.PENDING.toString());
        // check pending changes for same parameter to override
        Change oldChange = changeDAO.findPendingChange(change.getPath(), change.getParamName());
        if (oldChange != null) {
            // Reusing the old id makes updateChange overwrite that row instead of adding a second
            // pending change for the same parameter.
            change.setId(oldChange.getId());
            change.setOriginalValue(oldChange.getOriginalValue());
            changeDAO.updateChange(change);
        } else {
            change = changeDAO.createChange(change);
        }
        // A null change means no event is posted, but the DAO is still closed below.
        if (change != null) {
            try {
                List<Change> changes = changeDAO.getAllPendingChanges();
                // The count sent is the number of all pending changes across all photos; a null or
                // empty list is reported as 0.
                if (changes != null && changes.size() > 0) {
                    mBus.post(new NewChangeAddedEvent(change, changes.size()));
                } else {
                    mBus.post(new NewChangeAddedEvent(change, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        changeDAO.close();
    }

    /**
     * Stores new decimal coordinates for a photo (or clears them), looks up a place name, writes
     * the GPS tags into the image file and posts LocationChangedEvent. It expects a stored record
     * for path, since the lookup result is used directly. The record is saved before the file is
     * written, so an IOException from ExifInterface leaves the database changed and the file
     * untouched.
     */
    public void setLocation(String path, String lat, String lon, boolean clear) {
        photoDAO = new PhotoDAO(context);
        photoDAO.open();
        FileDetails fileDetails = photoDAO.findPhotoByPath(path);
        // Altitude, country and place name are blanked only when clearing; a normal update keeps
        // them, and changes country and place only if the lookup below succeeds.
        if (clear) {
            fileDetails.setGpsLatitude("");
            fileDetails.setGpsAltitude("");
            fileDetails.setGpsLongitude("");
            fileDetails.setCountryCode("");
            fileDetails.setLocation("");
        } else {
            fileDetails.setGpsLatitude(lat);
            fileDetails.setGpsLongitude(lon);
        }
        try {
            // A latitude or longitude of exactly 0 skips the lookup but is still written to the
            // file below. If either string cannot be parsed (for example the "" or null passed
            // when clearing), the catch below turns the file step into a clear.
            if (Double.parseDouble(lat) != 0 && Double.parseDouble(lon) != 0 && !clear) {
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // getFromLocation is asked for a single result. The Geocoder uses English, and the
                // country plus optional locality are upper-cased. For example, "Poland" and
                // "Krakow" become "POLAND, KRAKOW".
                // A failed lookup leaves addresses null, and the place name as it was.
                if (addresses != null && addresses.size() > 0) {
                    String cc = addresses.get(0).getCountryName();
                    if (addresses.get(0).getLocality() == null) {
                        if (cc != null)
                            fileDetails.setLocation(cc.toUpperCase());
                    } else {
                        fileDetails.setLocation((cc + ", " + addresses.get(0).getLocality()).toUpperCase());
                    }
                    // The country name returned by the Geocoder is stored as the country code,
                    // unchanged in case, while the place name above is upper-cased.
                    fileDetails.setCountryCode(cc);
                }
            }
        } catch (Exception e) {
            // Any failure in parsing or in the lookup makes the EXIF step remove all GPS tags,
            // even though the record was already given lat and lon above.
            clear = true;
        }
        // The DAO is closed before the file is touched, so a failure while writing EXIF cannot
        // leave it open.
        photoDAO.updatePhoto(fileDetails);
        photoDAO.close();
        try {
            ExifInterface exif = new ExifInterface(path);
            if (clear) {
                // Every GPS tag, including the refs and processing method, is removed (null removes a
                // tag, "" is ignored) so that no half-set coordinate remains in the file.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null);
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, null);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null);
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, null);
                exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, null);
            } else {
                // Location.convert in FORMAT_SECONDS yields "degrees:minutes:seconds" with
                // fractional seconds, which EXIF wants as three rationals. For 50.0614: 0.0614 ×
                // 60 = 3.684 gives 3 minutes, 0.684 × 60 = 41.04 seconds, so "50:3:41.04" becomes
                // "50/1,3/1,41/1". The sign is dropped here and carried by the ref tag instead.
                String[] splits = Location.convert(Math.abs(Double.parseDouble(lat)), Location.FORMAT_SECONDS).split(":");
                String[] secnds = (splits[2]).split("\\.");
                String seconds;
                // Keeping only the part before the dot truncates to whole seconds, so the written
                // position is precise to one arcsecond, about 30 m of latitude.
                if (secnds.length == 0) {
                    seconds = splits[2];
                } else {
                    seconds = secnds[0];
                }

                String latitudeStr = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr);
                // Only a value above 0 gives "N"; a latitude of exactly 0 is written as "S".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, Double.parseDouble(lat) > 0 ? "N" : "S");

                // Same conversion for longitude: -0.1278 gives 0.1278 × 60 = 7.668, so 7 minutes
                // and 0.668 × 60 = 40.08 seconds, written as "0/1,7/1,40/1" with ref "W".
                splits = Location.convert(Math.abs(Double.parseDouble(lon)), Location.FORMAT_SECONDS).split(":");
                secnds = splits[2].split("\\.");
                if (secnds.length == 0) {
                    seconds = splits[2];
                } else {
                    seconds = secnds[0];
                }
                String longitudeStr = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, Double.parseDouble(lon) > 0 ? "E" : "W");
            }
            // Saving rewrites the file, so its modification time moves past the stored
            // lastModified and the next scan normally rebuilds the record from the new EXIF data.
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The event carries the record's values, so after a clear listeners receive blanks;
            // longitude is passed before latitude.
            mBus.post(new LocationChangedEvent(fileDetails.getFilePath(), fileDetails.getGpsLongitude(), fileDetails.getGpsLatitude(),
                    fileDetails.getCountryCode(), fileDetails.getLocation()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a photo's record and all its changes from old to newPath after the file has been
     * renamed on disk, then posts FileRenamedEvent. It expects a stored record for old. Both DAOs
     * are open at once until the record is saved.
     */
    public void renamePhotoAndChanges(String old, String newPath) {
        photoDAO = new PhotoDAO(context);
        photoDAO.open();
        changeDAO = new ChangeDAO(context);
        changeDAO.open();
        File newFile = new File(newPath);
        FileDetails fileDetails = photoDAO.findPhotoByPath(old);
        fileDetails.setFilePath(newPath);
        // If nothing exists at newPath yet, the record keeps its previous lastModified instead of
        // taking the file's time.
        if (newFile.exists()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(newFile.lastModified());
            fileDetails.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
        }
        photoDAO.updatePhoto(fileDetails);
        photoDAO.close();
        // Every change that findChangesByPath returns is moved to the new path one row at a time,
        // so none stays attached to a path that no longer exists.
        List<Change> changes = changeDAO.findChangesByPath(old);
        for (Change change : changes) {
            change.setPath(newPath);
            changeDAO.updateChange(change);
        }
        changeDAO.close();
        try {
            mBus.post(new FileRenamedEvent(old, newPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts LoadedChangesEvent with the stored photos that have at least one pending change. Both
     * lists are read first and the DAOs closed before any matching is done.
     */
    public void loadPhotosWithPendingChanges() {
        photoDAO = new PhotoDAO(context);
        photoDAO.open();
        changeDAO = new ChangeDAO(context);
        changeDAO.open();
        Set<FileDetails> modifiedPhotos = new HashSet<>();
        List<FileDetails> photos = photoDAO.getAllPhotos(100000, 0);
        List<Change> changes = changeDAO.getAllPendingChanges();
        changeDAO.close();
        photoDAO.close();
        // Collecting the paths into a set makes each photo a single lookup, so the cost grows with
        // photos plus changes rather than their product.
        Set<String> pathsFromChanges = new HashSet<>();
        for (Change c : changes) {
            pathsFromChanges.add(c.getPath());
        }
        for (FileDetails photo : photos) {
            if (pathsFromChanges.contains(photo.getFilePath())) {
                if (!modifiedPhotos.contains(photo)) {
                    modifiedPhotos.add(photo);
                }
            }
        }

        try {
            // The list is built from a HashSet, so its order is not the database order; callers
            // that need an order must sort it.
            mBus.post(new LoadedChangesEvent(new ArrayList<>(modifiedPhotos)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the changes stored for one path through the path overload of deleteChange, then
     * posts NewChangeAddedEvent with no change and the remaining pending count, which lets
     * listeners refresh a counter.
     */
    public void deleteChangesForPhoto(String path) {
        ChangeDAO changeDAO = new ChangeDAO(context);
        changeDAO.open();
        changeDAO.deleteChange(path);
        List<Change> changes = changeDAO.getAllPendingChanges();
        changeDAO.close();
        try {
            mBus.post(new NewChangeAddedEvent(null, changes.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deleteChangesForPhoto but for a single change object; listeners get a null change
     * and the new pending count.
     */
    public void deleteChange(Change c) {
        ChangeDAO changeDAO = new ChangeDAO(context);
        changeDAO.open();
        changeDAO.deleteChange(c);
        List<Change> changes = changeDAO.getAllPendingChanges();
        changeDAO.close();
        try {
            mBus.post(new NewChangeAddedEvent(null, changes.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same scan as goThroughPhotos but returns the LoadedPhotoEvent instead of posting
     * it, leaving delivery to the caller. Its comparator also copes with null entries or null
     * lastModified values, answering -1 for them.
     */
    public LoadedPhotoEvent goThroughPhotosAsync() {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        List<Filter> filters = filterDAO.getAllFilters();
        filterDAO.close();
        photoDAO = new PhotoDAO(context);
        photoDAO.open();
        List<FileDetails> photos = new ArrayList<>();
        // FileHelper supplies every candidate image path; each is checked against the filters, the
        // disk and the database in turn.
        List<String> files = FileHelper.getImagesPath(context);
        for (String path : files) {
            // With filters, a path is kept when it contains a filter's path anywhere, so the
            // filter "/DCIM/Camera" also matches files under "/DCIM/Camera2" and any subfolder. A
            // filter holding a full file path, as created by searchForPhotosWithTheSame, selects
            // that file.
            if (filters.size() > 0) {
                for (Filter filter : filters) {
                    if (path.contains(filter.getPath())) {
                        File file = new File(path);
                        if (file.exists()) {
                            // A stored record is reused as it is unless the file changed since it
                            // was read, which keeps a rescan from opening every image again.
                            FileDetails fileDetails = photoDAO.findPhotoByPath(path);
                            boolean updateFile = false;
                            if (fileDetails != null) {
                                try {
                                    Calendar c = FileHelper.toCalendar(fileDetails.getLastModified());
                                    // A stored time that cannot be parsed leaves updateFile false,
                                    // so the old record is kept unchanged.
                                    if (c.getTimeInMillis() < file.lastModified()) {
                                        updateFile = true;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileDetails == null || updateFile) {
                                // The record is rebuilt from scratch rather than patched (only its
                                // id is kept, so that the update finds its row), so every
                                // field is re-read from the file and its EXIF data. dateTime
                                // starts as the file time and may be overwritten by
                                // getExifAttributes.
                                long id = updateFile ? fileDetails.getId() : 0;
                                // The scan keeps processing the file even if it has no EXIF data.
                                fileDetails = new FileDetails();
                                fileDetails.setId(id);
                                fileDetails.setFileName(file.getName());
                                // This branch stores the absolute path while the no-filter branch
                                // stores path as given; later lookups by path find the row only
                                // when the two agree.
                                fileDetails.setFilePath(file.getAbsolutePath());
                                fileDetails.setFileLength(file.length());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(file.lastModified());
                                fileDetails.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
                                fileDetails.setDateTime(fileDetails.getLastModified());
                                try {
                                    ExifInterface exif = new ExifInterface(path);
                                    // Any EXIF read failure is swallowed, leaving the record with
                                    // only the file name, length and times set above.
                                    FileHelper.getExifAttributes(context, fileDetails, exif);
                                } catch (Exception ex) {
                                }
                                if (updateFile) {
                                    photoDAO.updatePhoto(fileDetails);
                                } else {
                                    photoDAO.createPhoto(fileDetails);
                                }
                            }
                            photos.add(fileDetails);
                            // Stops at the first matching filter so a path matched by several
                            // filters is added only once.
                            break;
                        } else {
                            // A listed path missing on disk has its record deleted and is left out
                            // of the result; the break stops the filter loop for it.
                            photoDAO.deletePhoto(path);
                            break;
                        }
                    }
                }
            } else {
                // With no filters at all, every listed image path is checked and included.
                File file = new File(path);
                if (file.exists()) {
                    FileDetails fileDetails = photoDAO.findPhotoByPath(path);
                    boolean updateFile = false;
                    if (fileDetails != null) {
                        try {
                            Calendar c = FileHelper.toCalendar(fileDetails.getLastModified());
                            if (c.getTimeInMillis() < file.lastModified()) {
                                updateFile = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileDetails == null || updateFile) {
                        long id = updateFile ? fileDetails.getId() : 0;
                        fileDetails = new FileDetails();
                        fileDetails.setId(id);
                        fileDetails.setFileName(file.getName());
                        fileDetails.setFilePath(path);
                        fileDetails.setFileLength(file.length());
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(file.lastModified());
                        fileDetails.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
                        fileDetails.setDateTime(fileDetails.getLastModified());
                        try {
                            ExifInterface exif = new ExifInterface(path);
                            FileHelper.getExifAttributes(context, fileDetails, exif);
                        } catch (Exception ex) {
                        }
                        if (updateFile) {
                            photoDAO.updatePhoto(fileDetails);
                        } else {
                            photoDAO.createPhoto(fileDetails);
                        }
                    }
                    photos.add(fileDetails);
                } else {
                    photoDAO.deletePhoto(path);
                }
            }
        }
        photoDAO.close();
        // Newest first: lastModified strings are compared as text, so the order is by time only as
        // far as FileHelper's date format sorts that way.
        Collections.sort(photos, new Comparator<FileDetails>() {
            public int compare(FileDetails s1, FileDetails s2) {
                if (s2 != null && s2.getLastModified() != null && s1 != null && s1.getLastModified() != null) {
                    return s2.getLastModified().compareTo(s1.getLastModified());
                } else {
                    return -1;
                }
            }
        });
        // The filter count is returned with the list so the receiver can tell a filtered view from
        // a full one.
        return new LoadedPhotoEvent(photos, filters.size());
    }

    /**
     * Scans the image paths and posts the result as LoadedPhotoEvent. The filter, staleness and
     * rebuild rules are the same as in goThroughPhotosAsync. Its comparator dereferences both
     * entries and their lastModified values without checks.
     */
    public void goThroughPhotos() {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        List<Filter> filters = filterDAO.getAllFilters();
        filterDAO.close();
        photoDAO = new PhotoDAO(context);
        photoDAO.open();
        List<FileDetails> photos = new ArrayList<>();
        List<String> files = FileHelper.getImagesPath(context);
        for (String path : files) {
            if (filters.size() > 0) {
                for (Filter filter : filters) {
                    if (path.contains(filter.getPath())) {
                        File file = new File(path);
                        if (file.exists()) {
                            FileDetails fileDetails = photoDAO.findPhotoByPath(path);
                            boolean updateFile = false;
                            if (fileDetails != null) {
                                try {
                                    Calendar c = FileHelper.toCalendar(fileDetails.getLastModified());
                                    if (c.getTimeInMillis() < file.lastModified()) {
                                        updateFile = true;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileDetails == null || updateFile) {
                                long id = updateFile ? fileDetails.getId() : 0;
                                fileDetails = new FileDetails();
                                fileDetails.setId(id);
                                fileDetails.setFileName(file.getName());
                                fileDetails.setFilePath(file.getAbsolutePath());
                                fileDetails.setFileLength(file.length());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(file.lastModified());
                                fileDetails.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
                                fileDetails.setDateTime(fileDetails.getLastModified());
                                try {
                                    ExifInterface exif = new ExifInterface(path);
                                    FileHelper.getExifAttributes(context, fileDetails, exif);
                                } catch (Exception ex) {
                                }
                                if (updateFile) {
                                    photoDAO.updatePhoto(fileDetails);
                                } else {
                                    photoDAO.createPhoto(fileDetails);
                                }
                            }
                            // Records that were fresh are added as read from the database; rebuilt
                            // ones as just written.
                            photos.add(fileDetails);
                            break;
                        } else {
                            photoDAO.deletePhoto(path);
                            break;
                        }
                    }
                }
            } else {
                File file = new File(path);
                if (file.exists()) {
                    FileDetails fileDetails = photoDAO.findPhotoByPath(path);
                    boolean updateFile = false;
                    if (fileDetails != null) {
                        try {
                            Calendar c = FileHelper.toCalendar(fileDetails.getLastModified());
                            if (c.getTimeInMillis() < file.lastModified()) {
                                updateFile = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileDetails == null || updateFile) {
                        long id = updateFile ? fileDetails.getId() : 0;
                        fileDetails = new FileDetails();
                        fileDetails.setId(id);
                        fileDetails.setFileName(file.getName());
                        fileDetails.setFilePath(path);
                        fileDetails.setFileLength(file.length());
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(file.lastModified());
                        fileDetails.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
                        fileDetails.setDateTime(fileDetails.getLastModified());
                        try {
                            ExifInterface exif = new ExifInterface(path);
                            FileHelper.getExifAttributes(context, fileDetails, exif);
                        } catch (Exception ex) {
                        }
                        if (updateFile) {
                            photoDAO.updatePhoto(fileDetails);
                        } else {
                            photoDAO.createPhoto(fileDetails);
                        }
                    }
                    photos.add(fileDetails);
                } else {
                    // The record of a vanished file is removed here too, so the database shrinks
                    // as files are deleted outside the app.
                    photoDAO.deletePhoto(path);
                }
            }
        }
        photoDAO.close();
        Collections.sort(photos, new Comparator<FileDetails>() {
            public int compare(FileDetails s1, FileDetails s2) {
                // Descending order: s2 compared with s1 puts the greatest lastModified text first.
                return s2.getLastModified().compareTo(s1.getLastModified());
            }
        });
        try {
            mBus.post(new LoadedPhotoEvent(photos, filters.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a filter on the path of every stored photo whose chosen field matches value, then posts
     * FilterAddedEvent, so the next scan shows only those photos together with any filters already
     * present. Aperture, iso, wb and orientation need exact equality; flash, model and maker
     * ignore case; focallen is a substring test, so "50" also matches "150mm". An unknown what
     * adds nothing but still posts the event.
     */
    public void searchForPhotosWithTheSame(String what, String value) {
        PhotoDAO photoDAO = new PhotoDAO(context);
        photoDAO.open();
        List<FileDetails> photos = photoDAO.getAllPhotos(100000, 0);
        photoDAO.close();
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        if ("aperture".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equals(fileDetails.getAperture())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("iso".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equals(fileDetails.getIso())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("focallen".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (fileDetails.getFocalLength().contains(value)) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("flash".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equalsIgnoreCase(fileDetails.getFlash())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("model".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equalsIgnoreCase(fileDetails.getModel())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("maker".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equalsIgnoreCase(fileDetails.getMake())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("wb".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equals(fileDetails.getWhiteBalance())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        } else if ("orientation".equals(what)) {
            for (FileDetails fileDetails : photos) {
                if (value.equals(fileDetails.getOrientation())) {
                    Filter f = new Filter();
                    f.setPath(fileDetails.getFilePath());
                    filterDAO.createFilter(f);
                }
            }
        }
        try {
            // The event carries null rather than the new filters, so listeners must reload filters
            // themselves.
            mBus.post(new FilterAddedEvent(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterDAO.close();
    }

    /**
     * Builds folder list items for the filter paths that are directories, each with its JPEG
     * count, its modification time and up to four preview paths, then posts LoadedFoldersEvent
     * together with the raw filters. Filters that name single files are skipped because they are
     * not directories.
     */
    public void getSelectedFolders() {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        List<Filter> folders = filterDAO.getAllFilters();
        filterDAO.close();
        File[] dirs = new File[folders.size()];
        for (int i = 0; i < folders.size(); i++) {
            dirs[i] = new File(folders.get(i).getPath());
        }
        Map<String, List<String>> photos = new HashMap<>();
        List<Item> dir = new ArrayList<>();
        try {
            for (File ff : dirs) {
                Date lastModDate = new Date(ff.lastModified());
                // The date text uses the device's default locale and time zone.
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_modify = formater.format(lastModDate);
                if (ff.isDirectory()) {
                    File[] fbuf = ff.listFiles();
                    int num_item = 0;
                    if (fbuf != null) {
                        for (File file : fbuf) {
                            // ".jpg" or ".jpeg" may appear anywhere in the lower-cased path, so
                            // "IMG.JPG" counts, and so does every file inside a folder whose name
                            // contains ".jpg".
                            if (file.isFile() && (file.getAbsolutePath().toLowerCase().contains(".jpg") || file.getAbsolutePath().toLowerCase().contains(".jpeg"))) {
                                if (photos.containsKey(ff.getAbsolutePath())) {
                                    List<String> paths = photos.get(ff.getAbsolutePath());
                                    // The count keeps rising past four, while the preview list
                                    // stops growing: ten JPEGs give num_item 10 and four paths.
                                    if (paths.size() >= 4) {
                                        num_item++;
                                    } else {
                                        num_item++;
                                        paths.add(file.getAbsolutePath());
                                        photos.put(ff.getAbsolutePath(), paths);
                                    }
                                } else {
                                    num_item++;
                                    List<String> paths = new ArrayList<>();
                                    paths.add(file.getAbsolutePath());
                                    photos.put(ff.getAbsolutePath(), paths);
                                }
                            }
                        }
                    }
                    // A folder with no JPEGs still gets an item with count "0", but has no key in
                    // the photos map.
                    dir.add(new Item(ff.getName(), num_item + "", date_modify, ff.getAbsolutePath(), "folder"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(dir);
        mBus.post(new LoadedFoldersEvent(dir, photos, folders));
    }

    /**
     * Deletes every filter and rescans, so the LoadedPhotoEvent that follows lists all images with
     * a filter count of 0.
     */
    public void clearFilters() {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        filterDAO.deleteFilters();
        filterDAO.close();
        goThroughPhotos();
    }

    /**
     * Lists the subfolders of f for a folder picker, with the same JPEG counts and previews as
     * getSelectedFolders, and adds the current filters to the event so the view can mark chosen
     * folders. If f cannot be listed, the loop fails inside the try and only the parent entry, if
     * any, is posted.
     */
    public void fillFiles(File f) {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        List<Filter> folders = filterDAO.getAllFilters();
        filterDAO.close();
        Map<String, List<String>> photos = new HashMap<>();
        File[] dirs = f.listFiles();
        List<Item> dir = new ArrayList<>();
        try {
            for (File ff : dirs) {
                Date lastModDate = new Date(ff.lastModified());
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_modify = formater.format(lastModDate);
                if (ff.isDirectory()) {
                    File[] fbuf = ff.listFiles();
                    int num_item = 0;
                    if (fbuf != null) {
                        for (File file : fbuf) {
                            if (file.isFile() && (file.getAbsolutePath().toLowerCase().contains(".jpg") || file.getAbsolutePath().toLowerCase().contains(".jpeg"))) {
                                if (photos.containsKey(ff.getAbsolutePath())) {
                                    List<String> paths = photos.get(ff.getAbsolutePath());
                                    if (paths.size() >= 4) {
                                        num_item++;
                                    } else {
                                        num_item++;
                                        paths.add(file.getAbsolutePath());
                                        photos.put(ff.getAbsolutePath(), paths);
                                    }
                                } else {
                                    num_item++;
                                    List<String> paths = new ArrayList<>();
                                    paths.add(file.getAbsolutePath());
                                    photos.put(ff.getAbsolutePath(), paths);
                                }
                            }
                        }
                    }
                    dir.add(new Item(ff.getName(), num_item + "", date_modify, ff.getAbsolutePath(), "folder"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(dir);
        // The storage root gets no parent entry. Any other folder's is added after sorting, so it
        // always stays first in the list.
        if (!f.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString())) {
            // The file system root has no parent, so its entry is "." pointing at "/".
            if (f.getParent() == null) {
                dir.add(0, new Item(".", "Parent Directory", "", "/", "revert"));
            } else {
                dir.add(0, new Item("..", "Parent Directory", "", f.getParent(), "revert"));
            }
        }
        mBus.post(new LoadedFoldersEvent(dir, photos, folders));
    }

    /**
     * Stores one filter and posts FilterAddedEvent with it; an empty path is ignored. No rescan
     * happens here, so the photo list changes only when a scan runs.
     */
    public void addFilter(String path) {
        if (!"".equals(path)) {
            FilterDAO filterDAO = new FilterDAO(context);
            filterDAO.open();
            Filter filter = new Filter();
            filter.setPath(path);
            filter = filterDAO.createFilter(filter);
            List<Filter> filters = new ArrayList<>();
            filters.add(filter);
            try {
                mBus.post(new FilterAddedEvent(filters));
            } catch (Exception e) {
                e.printStackTrace();
            }
            filterDAO.close();
        }
    }

    /**
     * Deletes the filter stored for path and posts FilterRemovedEvent with that path; like
     * addFilter, it leaves rescanning to the caller.
     */
    public void removeFilter(String path) {
        FilterDAO filterDAO = new FilterDAO(context);
        filterDAO.open();
        filterDAO.deleteFilter(path);
        try {
            mBus.post(new FilterRemovedEvent(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterDAO.close();
    }

    /**
     * No sorting happens here; the chosen position is only relayed to listeners as SortPhotoEvent.
     */
    public void sort(int position) {
        mBus.post(new SortPhotoEvent(position));
    }
}
