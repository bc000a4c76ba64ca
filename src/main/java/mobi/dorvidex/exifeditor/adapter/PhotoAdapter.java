/*
 * Binds a list of photo metadata records to list rows, with each metadata field shown as a button
 * that opens an edit dialog for that field. Edits are not written straight away. They sit as
 * Change entries in a shared list keyed by file path, and applyChanges paints each pending value
 * over the stored one with white text on a red background. The row's apply button writes that
 * photo's pending changes into the image through ExifInterface, re-reads the metadata, and clears
 * the changes both from the list and from FileService; reset only clears them. Public mutators end
 * with notifyDataSetChanged so that every visible row rebinds.
 */
package mobi.dorvidex.exifeditor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.dialogs.ApertureDialog;
import mobi.dorvidex.exifeditor.dialogs.FileNameDialog;
import mobi.dorvidex.exifeditor.dialogs.FlashDialog;
import mobi.dorvidex.exifeditor.dialogs.FocalDialog;
import mobi.dorvidex.exifeditor.dialogs.ISODialog;
import mobi.dorvidex.exifeditor.dialogs.MakerDialog;
import mobi.dorvidex.exifeditor.dialogs.ModelDialog;
import mobi.dorvidex.exifeditor.dialogs.OrientationDialog;
import mobi.dorvidex.exifeditor.dialogs.PhotoDialog;
import mobi.dorvidex.exifeditor.dialogs.ResizeDialog;
import mobi.dorvidex.exifeditor.dialogs.WBDialog;
import mobi.dorvidex.exifeditor.fragments.MyMapFragment;
import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.services.FileService;

/**
 * Every click handler casts the context to Activity to reach its FragmentManager, so the adapter
 * must be built with an Activity context and not an application context.
 */
public class PhotoAdapter extends BaseAdapter {

    /**
     * Rows appear in this list's order; sort() and the apply handler reorder it in place. Entries
     * are matched to rows and to changes only by file path.
     */
    private List<FileDetails> photos;
    /**
     * Pending edits for all photos, not just one, each tied to a path. This is the same list
     * object the constructor received, so the caller sees every add and remove made here.
     */
    private List<Change> changes;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the stored copy of the pending changes; reset and apply both call
     * deleteChangesForPhoto so that it stays in step with the in-memory list.
     */
    private FileService fileService;

    /**
     * Keeps the caller's list itself rather than a copy, so later sorts and removals act on that
     * list.
     */
    public void setPhotos(List<FileDetails> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates. Because applyChanges walks the list in order, a
     * later change to the same field of the same photo is the one that shows.
     */
    public void addChange(Change change) {
        changes.add(change);
        notifyDataSetChanged();
    }

    /**
     * Both lists are stored by reference. The inflater and FileService are created once here and
     * reused by every row.
     */
    public PhotoAdapter(Context context, List<FileDetails> photos, List<Change> changes) {
        this.context = context;
        this.changes = changes;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        // FileService is given the app-wide event bus taken from the ExifEditor singleton.
        fileService = new FileService(context, ExifEditor.getInstance().getEventBus());
    }

    /**
     * Spinner positions: 0 newest first, 1 oldest first, 2 largest first, 3 smallest first, 4 name
     * Z to A, 5 name A to Z. Any other value, such as -1, falls back to the same order as 0. The
     * sort runs in place on the shared list.
     */
    public void sort(int position) {
        if (position == 0)
            Collections.sort(photos, new Comparator<FileDetails>() { //date desc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    // Passing s2 first reverses natural order, which makes the later modification
                    // value come first.
                    return s2.getLastModified().compareTo(s1.getLastModified());
                }
            });
        else if (position == 1)
            Collections.sort(photos, new Comparator<FileDetails>() { //date asc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    return s1.getLastModified().compareTo(s2.getLastModified());
                }
            });
        else if (position == 2)
            Collections.sort(photos, new Comparator<FileDetails>() { //size desc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    // Lengths are boxed to Long only so compareTo can be used. As before, s2 first
                    // gives descending order, e.g. 5000 before 1200.
                    return new Long(s2.getFileLength()).compareTo(new Long(s1.getFileLength()));
                }
            });
        else if (position == 3)
            Collections.sort(photos, new Comparator<FileDetails>() { //size asc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    return new Long(s1.getFileLength()).compareTo(new Long(s2.getFileLength()));
                }
            });
        else if (position == 4)
            Collections.sort(photos, new Comparator<FileDetails>() { //name desc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    // Case is ignored, so in ascending order "a.jpg" comes before "B.jpg", and
                    // "IMG.jpg" and "img.jpg" compare equal.
                    return s2.getFileName().compareToIgnoreCase(s1.getFileName());
                }
            });
        else if (position == 5)
            Collections.sort(photos, new Comparator<FileDetails>() { //name asc
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    return s1.getFileName().compareToIgnoreCase(s2.getFileName());
                }
            });
        else //default is date desc
            Collections.sort(photos, new Comparator<FileDetails>() {
                @Override
                public int compare(FileDetails s1, FileDetails s2) {
                    return s2.getLastModified().compareTo(s1.getLastModified());
                }
            });
        notifyDataSetChanged();
    }
    
    /**
     * Updates only the first entry whose path matches and then redraws. With no match, nothing
     * changes except the redraw. The path must not be null, since equals is called on it.
     */
    public void resize(String path, String width, String height) {
        for(int i = 0; i < photos.size(); i++) {
            if(path.equals(photos.get(i).getFilePath())) {
                photos.get(i).setWidth(width);
                photos.get(i).setHeight(height);
                break;
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Same lookup as resize. The arguments arrive as lon then lat, but the fields are set in a
     * different order; the order makes no difference because each value goes to its own setter.
     */
    public void relocate(String path, String lon, String lat, String cc, String location) {
        for(int i = 0; i < photos.size(); i++) {
            if(path.equals(photos.get(i).getFilePath())) {
                photos.get(i).setLocation(location);
                photos.get(i).setCountryCode(cc);
                photos.get(i).setGpsLongitude(lon);
                photos.get(i).setGpsLatitude(lat);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Renames only the first matching record but every matching Change. This way all pending edits
     * follow the file to its new path instead of staying keyed to the old one, where applyChanges
     * and apply would no longer find them.
     */
    public void renameFile(String old, String newPath) {
        for(FileDetails fileDetails : photos) {
            if(fileDetails.getFilePath().equals(old)) {
                fileDetails.setFilePath(newPath);
                break;
            }
        }
        for(Change change : changes) {
            if(change.getPath().equals(old)) {
                change.setPath(newPath);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    /**
     * The id is just the position, so after a sort the same id can name a different photo.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        final FileDetails photo = photos.get(i);
        // Views are only inflated and given a holder when the list has none to recycle. Recycled
        // views already carry their holder as a tag.
        if (v == null) {
            v = inflater.inflate(R.layout.list_view_item, viewGroup, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.path = (Button) v.findViewById(R.id.filePath);
            viewHolder.aperture = (Button) v.findViewById(R.id.aperture);
            viewHolder.iso = (Button) v.findViewById(R.id.iso);
            viewHolder.photo = (ImageView) v.findViewById(R.id.photo);
            viewHolder.orientationIcon = (ImageView) v.findViewById(R.id.orientationIcon);
            viewHolder.maker = (Button) v.findViewById(R.id.maker);
            viewHolder.model = (Button) v.findViewById(R.id.model);
            viewHolder.focal = (Button) v.findViewById(R.id.focal);
            viewHolder.wb = (Button) v.findViewById(R.id.wb);
            viewHolder.flash = (Button) v.findViewById(R.id.flash);
            viewHolder.orientation = (Button) v.findViewById(R.id.orientation);
            viewHolder.location = (Button) v.findViewById(R.id.location);
            viewHolder.size = (Button) v.findViewById(R.id.size);
            viewHolder.apply = (Button) v.findViewById(R.id.apply);
            viewHolder.reset = (Button) v.findViewById(R.id.reset);
            viewHolder.share = (ImageButton) v.findViewById(R.id.share);
            viewHolder.fullPath = "";
            // These listeners capture the photo from the first bind. The call at the end of
            // getView replaces them on every bind, so each click sees the photo now shown in the
            // row.
            setListeners(viewHolder, photo);
            v.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) v.getTag();

        // Must be reset on every bind because a recycled row may have shown another photo. The
        // listeners read fullPath at click time, not at bind time.
        viewHolder.fullPath = photo.getFilePath();
        // Shows only the last three parts of the path. For example, "/sdcard/DCIM/Camera/a.jpg"
        // splits into 5 parts and displays "../DCIM/Camera/a.jpg". A path that splits into 2 or
        // fewer parts is shown whole.
        String[] pathParts = photo.getFilePath().split("/");
        if(pathParts.length > 2)
            viewHolder.path.setText("../" + pathParts[pathParts.length - 3] + "/" + pathParts[pathParts.length - 2] + "/" + pathParts[pathParts.length - 1]);
        else
            viewHolder.path.setText(photo.getFilePath());

        String ap = photo.getAperture();
        String iso = photo.getIso();

        // Null and empty both display the localized "undefined" string. The same rule applies to
        // ISO, maker, model, focal, location and size below.
        if (ap != null && !"".equals(ap))
            viewHolder.aperture.setText("f/" + ap);
        else
            viewHolder.aperture.setText(context.getString(R.string.undefined));

        if (iso != null && !"".equals(iso))
            viewHolder.iso.setText(iso);
        else
            viewHolder.iso.setText(context.getString(R.string.undefined));

        String maker = photo.getMake();
        String model = photo.getModel();

        // Maker and model are shown in upper case here. A pending value painted by applyChanges is
        // shown exactly as entered.
        if (maker != null && !"".equals(maker))
            viewHolder.maker.setText(maker.toUpperCase());
        else
            viewHolder.maker.setText(context.getString(R.string.undefined));

        if (model != null && !"".equals(model))
            viewHolder.model.setText(model.toUpperCase());
        else
            viewHolder.model.setText(context.getString(R.string.undefined));

        String focal = photo.getFocalLength();
        // The focal length is read as a rational "num/den" and shown as whole millimetres. For
        // example, "50/1" gives "50 mm", and "35/2" gives "17 mm" because of integer division. A
        // value without exactly one slash, such as "50", is shown raw.
        if (focal != null && !"".equals(focal)) {
            String[] focalParts = photo.getFocalLength().split("/");
            if (focalParts.length == 2) {
                try {
                    int fl = Integer.parseInt(focalParts[0]) / Integer.parseInt(focalParts[1]);
                    viewHolder.focal.setText(fl + " mm");
                } catch (Exception e) {
                    viewHolder.focal.setText(photo.getFocalLength());
                }
            } else viewHolder.focal.setText(photo.getFocalLength());
        } else {
            viewHolder.focal.setText(context.getString(R.string.undefined));
        }

        String location = photo.getLocation();
        if (location != null && !"".equals(location)) {
            viewHolder.location.setText(location);
        }
        else
            viewHolder.location.setText(context.getString(R.string.undefined));
            
        // FileHelper.getOrientation fills both the orientation button text and the icon from the
        // stored value.
        FileHelper.getOrientation(context, photo.getOrientation(), viewHolder.orientation, viewHolder.orientationIcon);
        viewHolder.flash.setText(FileHelper.getFlashFromIndex(context, photo.getFlash()));

        String width = photo.getWidth();
        String height = photo.getHeight();

        // Size is shown only when both width and height are present, e.g. "4000 px x 3000 px".
        // Otherwise it shows undefined.
        if (width != null && !"".equals(width) && height != null && !"".equals(height)) {
            viewHolder.size.setText(width + " px x " + height + " px");
        }
        else
            viewHolder.size.setText(context.getString(R.string.undefined));

        String[] wb = context.getResources().getStringArray(R.array.wb);

        // "0" maps to the first wb label and "1" to the second. Anything else, including null or
        // empty, maps to the third, so the array needs at least three entries.
        if ("0".equals(photo.getWhiteBalance()))
            viewHolder.wb.setText(wb[0]);
        else if ("1".equals(photo.getWhiteBalance()))
            viewHolder.wb.setText(wb[1]);
        else viewHolder.wb.setText(wb[2]);

        // Tapping the thumbnail opens PhotoDialog for the photo bound at this call. The listener
        // is rebuilt on each bind, so it never points at a stale photo.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog dialogFragment = new PhotoDialog();
                FragmentManager fm = ((Activity) context).getFragmentManager();
                Bundle b = new Bundle();
                b.putString("path", photo.getFilePath());
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.filename));
            }
        });

        // Loads the thumbnail from the local file through Picasso, scaled and center-cropped to
        // 128 by 128 pixels.
        Picasso.with(context)
                .load("file://" + photo.getFilePath())
                .resize(128, 128)
                .centerCrop()
                .into(viewHolder.photo);

        // Order matters: setBackground first resets every field to its plain look, so that
        // applyChanges can then repaint only the fields with pending edits. Without the reset, a
        // recycled row would keep the red marks of the photo it showed before.
        setBackground(viewHolder);
        applyChanges(viewHolder);
        setListeners(viewHolder, photo);
        return v;
    }

    /**
     * Gives every field the unedited style: black text on white, with green for reset and red with
     * white text for apply.
     */
    private void setBackground(ViewHolder viewHolder) {
        viewHolder.aperture.setTextColor(Color.BLACK);
        viewHolder.maker.setTextColor(Color.BLACK);
        viewHolder.model.setTextColor(Color.BLACK);
        viewHolder.iso.setTextColor(Color.BLACK);
        viewHolder.wb.setTextColor(Color.BLACK);
        viewHolder.focal.setTextColor(Color.BLACK);
        viewHolder.size.setTextColor(Color.BLACK);
        viewHolder.orientation.setTextColor(Color.BLACK);
        viewHolder.flash.setTextColor(Color.BLACK);
        viewHolder.location.setTextColor(Color.BLACK);
        viewHolder.path.setTextColor(Color.BLACK);

        viewHolder.reset.setTextColor(Color.BLACK);
        viewHolder.apply.setTextColor(Color.WHITE);

        // Ripple drawables are used from Lollipop on; older versions get the static rectangle
        // drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.aperture.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.maker.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.model.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.iso.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.wb.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.focal.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.size.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.orientation.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.flash.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.location.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.path.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.reset.setBackgroundResource(R.drawable.ripple_green);
            viewHolder.apply.setBackgroundResource(R.drawable.ripple_red);
        } else {
            viewHolder.aperture.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.maker.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.model.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.iso.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.wb.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.focal.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.size.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.orientation.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.location.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.flash.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.path.setBackgroundResource(R.drawable.whiterectbutton);

            viewHolder.apply.setBackgroundResource(R.drawable.redrectbutton);
            viewHolder.reset.setBackgroundResource(R.drawable.greenrectbutton);
        }
    }

    /**
     * The file parameter is captured by the location, name and size handlers, which is why this
     * method runs again on every bind. The other handlers read the current button text or
     * viewHolder.fullPath at click time.
     */
    private void setListeners(ViewHolder viewHolder, FileDetails file) {
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Shares the file at the row's current path as an image/jpeg stream through the
                // system chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(viewHolder.fullPath)));
                shareIntent.setType("image/jpeg");
                context.startActivity(Intent.createChooser(shareIntent, "Send to"));
            }
        });

        viewHolder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                MyMapFragment dialogFragment = new MyMapFragment();
                Bundle b = new Bundle();
                b.putString("path", viewHolder.fullPath);
                // Latitude and longitude come from the captured record, so the map opens at the
                // photo's stored position rather than at a pending one.
                b.putString("lat", file.getGpsLatitude());
                b.putString("lon", file.getGpsLongitude());
                
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.setNewLocations));
            }
        });

        // Reset: drops every pending change for this row's photo without touching the file.
        View.OnClickListener deleteAll = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored changes are deleted only when the path is still present in photos.
                // Either way, the in-memory changes are removed below.
                for (FileDetails fileDetails : photos) {
                    if (fileDetails.getFilePath().equals(viewHolder.fullPath)) {
                        fileService.deleteChangesForPhoto(viewHolder.fullPath);
                        break;
                    }
                }

                // Iterates over a copy so that removing from changes during the loop cannot throw
                // ConcurrentModificationException. Every entry with the matching path is removed,
                // not just the first.
                List<Change> newChanges = new ArrayList<Change>(changes);
                for (Change c : newChanges) {
                    if (c.getPath().equals(viewHolder.fullPath))
                        changes.remove(c);
                }
                notifyDataSetChanged();
            }
        };

        // Apply: writes this photo's pending changes into the image file, refreshes its record
        // from the written data, and then clears those changes.
        View.OnClickListener applyAll = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null when the file cannot be opened, and in that case the photo is taken
                // out of the list below. A file that opened but could not be written keeps its
                // pending changes.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(viewHolder.fullPath);
                    // Only this photo's changes are written; the list holds every photo's.
                    List<Change> photoChanges = new ArrayList<>();
                    for (Change c : changes) {
                        if (c.getPath().equals(viewHolder.fullPath))
                            photoChanges.add(c);
                    }
                    // FileHelper.setAttributes returns the ExifInterface to save. saveAttributes
                    // then writes it back to the same path, and a failure there throws into the
                    // catch below.
                    exif = FileHelper.setAttributes(exif, photoChanges);
                    exif.saveAttributes();
                } catch (Exception ignored) {
                    if (exif != null)
                        return;
                }
                for (FileDetails fileDetails : photos) {
                    if (fileDetails.getFilePath().equals(viewHolder.fullPath)) {
                        if (exif != null) {
                            // Builds a new record from the attributes just written, instead of
                            // patching the old one field by field.
                            FileDetails newFD = FileHelper.getExifAttributes(context, fileDetails, exif);
                            File f = new File(file.getFilePath());
                            // When the file exists, the name, length and modified time are taken
                            // from disk. The date-time is set to the same converted modified
                            // value.
                            if(f.exists()) {
                                newFD.setFileName(f.getName());
                                newFD.setFilePath(viewHolder.fullPath);
                                newFD.setFileLength(f.length());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(f.lastModified());
                                newFD.setLastModified(FileHelper.toCorrectDate(FileHelper.fromCalendar(c)));
                                newFD.setDateTime(newFD.getLastModified());
                            }
                            // Replaces the old record and re-sorts newest first. Any order chosen
                            // through sort() is replaced by date descending.
                            photos.remove(fileDetails);
                            photos.add(newFD);
                            Collections.sort(photos, new Comparator<FileDetails>() {
                                @Override
                                public int compare(FileDetails s1, FileDetails s2) {
                                    return s2.getLastModified().compareTo(s1.getLastModified());
                                }
                            });
                        }
                        else
                            photos.remove(fileDetails);
                        fileService.deleteChangesForPhoto(viewHolder.fullPath);
                        // The loop must stop here because photos was just changed during a
                        // for-each; continuing would throw ConcurrentModificationException.
                        break;
                    }
                }
                // Same copy-then-remove pattern as reset, so that all of this photo's changes
                // leave the shared list.
                List<Change> newChanges = new ArrayList<>(changes);
                for (Change c : newChanges) {
                    if (c.getPath().equals(viewHolder.fullPath))
                        changes.remove(c);
                }
                notifyDataSetChanged();
            }
        };

        viewHolder.apply.setOnClickListener(applyAll);
        viewHolder.reset.setOnClickListener(deleteAll);

        // Tapping the shortened path opens the rename dialog with the photo's name and full path.
        viewHolder.path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                FileNameDialog dialogFragment = new FileNameDialog();
                Bundle b = new Bundle();
                b.putString("name", file.getFileName());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.filename));
            }
        });
        
        // Opens the resize dialog with the stored width and height, which may be null or empty,
        // and logs them under the tag "resize".
        viewHolder.size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("resize", viewHolder.fullPath + " " + file.getWidth() + " " + file.getHeight());
                FragmentManager fm = ((Activity) context).getFragmentManager();
                ResizeDialog dialogFragment = new ResizeDialog();
                Bundle b = new Bundle();
                b.putString("width", file.getWidth());
                b.putString("height", file.getHeight());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.filename));
            }
        });

        // The dialog receives the button's displayed text, not the raw stored value. That text can
        // be "f/2.8", a pending value, or the undefined string.
        viewHolder.aperture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                ApertureDialog dialogFragment = new ApertureDialog();
                Bundle b = new Bundle();
                b.putString("aperture", viewHolder.aperture.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changeaperture));
            }
        });

        // The ISO dialog also gets the displayed text, which may be the undefined label instead of
        // a number.
        viewHolder.iso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                ISODialog dialogFragment = new ISODialog();
                Bundle b = new Bundle();
                b.putString("iso", viewHolder.iso.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changeiso));
            }
        });

        // The focal dialog gets the formatted text, such as "50 mm" or a raw rational, not the
        // stored value.
        viewHolder.focal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                FocalDialog dialogFragment = new FocalDialog();
                Bundle b = new Bundle();
                b.putString("focal", viewHolder.focal.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changefocal));
            }
        });

        // The flash dialog gets the label that FileHelper produced, not the stored index.
        viewHolder.flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                FlashDialog dialogFragment = new FlashDialog();
                Bundle b = new Bundle();
                b.putString("flash", viewHolder.flash.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changeflash));
            }
        });

        // Receives the upper-cased display text, or the pending value as it was typed.
        viewHolder.maker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                MakerDialog dialogFragment = new MakerDialog();
                Bundle b = new Bundle();
                b.putString("maker", viewHolder.maker.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changemaker));
            }
        });

        viewHolder.model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                ModelDialog dialogFragment = new ModelDialog();
                Bundle b = new Bundle();
                b.putString("model", viewHolder.model.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changemodel));
            }
        });

        // The white balance dialog gets one of the wb labels, never "0" or "1".
        viewHolder.wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                WBDialog dialogFragment = new WBDialog();
                Bundle b = new Bundle();
                b.putString("wb", viewHolder.wb.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changewb));
            }
        });
        
        // The orientation dialog gets the label set by FileHelper.getOrientation.
        viewHolder.orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                OrientationDialog dialogFragment = new OrientationDialog();
                Bundle b = new Bundle();
                b.putString("orientation", viewHolder.orientation.getText().toString());
                b.putString("path", viewHolder.fullPath);
                dialogFragment.setArguments(b);
                dialogFragment.show(fm, context.getResources().getString(R.string.changeorientation));
            }
        });
    }

    /**
     * Paints each pending change for this row over the stored value, with white text on a red
     * background. Changes are applied in list order, so the last one for a field wins. Only the
     * parameter names checked below are shown; any other name is skipped.
     */
    private void applyChanges(ViewHolder holder) {
        // One try wraps the whole loop, so an exception ends the painting for this row silently.
        // Fields painted before the exception keep their new look.
        try {
            for (Change change : changes) {
                if (holder.fullPath.equals(change.getPath())) {
                    if ("aperture".equals(change.getParamName())) {
                        // Uses the same "f/" prefix as the stored value, so an edited aperture
                        // reads the same way.
                        holder.aperture.setText("f/" + change.getNewValue());
                        holder.aperture.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.aperture.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.aperture.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("iso".equals(change.getParamName())) {
                        holder.iso.setText(change.getNewValue());
                        holder.iso.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.iso.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.iso.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("focallen".equals(change.getParamName())) {
                        holder.focal.setText(change.getNewValue());
                        holder.focal.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.focal.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.focal.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("flash".equals(change.getParamName())) {
                        // The pending flash value is treated as an index and turned into a label,
                        // just like the stored one.
                        holder.flash.setText(FileHelper.getFlashFromIndex(context, change.getNewValue()));
                        holder.flash.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.flash.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.flash.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("model".equals(change.getParamName())) {
                        holder.model.setText(change.getNewValue());
                        holder.model.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.model.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.model.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("maker".equals(change.getParamName())) {
                        holder.maker.setText(change.getNewValue());
                        holder.maker.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.maker.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.maker.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("orientation".equals(change.getParamName())) {
                        // Updates both the label and the icon for the new orientation.
                        FileHelper.getOrientation(context, change.getNewValue(), holder.orientation, holder.orientationIcon);
                        holder.orientation.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.orientation.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.orientation.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    } else if ("wb".equals(change.getParamName())) {
                        try {
                            // The pending value must parse as an integer. A value such as "auto"
                            // throws, and the field then shows undefined while still being marked
                            // as edited.
                            holder.wb.setText(FileHelper.getWBFromIndex(Integer.parseInt(change.getNewValue())));
                        }
                        catch (Exception e) {
                            holder.wb.setText(context.getString(R.string.undefined));
                        }
                        holder.wb.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.wb.setBackgroundResource(R.drawable.ripple_red);
                        } else {
                            holder.wb.setBackgroundResource(R.drawable.redrectbutton);
                        }
                    }
                }
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Caches the row's views so that getView can skip findViewById on recycled rows. The holder is
     * stored as the row view's tag.
     */
    public static class ViewHolder {
        public Button aperture;
        public Button iso;
        public Button flash;
        public Button wb;
        public Button focal;
        public Button apply;
        public Button maker;
        public Button model;
        public Button orientation;
        public Button size;
        public Button reset;
        public Button location;
        public Button path;
        public ImageView photo;
        public ImageView orientationIcon;
        /**
         * Path of the photo the row shows right now. getView sets it on every bind, and the
         * listeners read it when clicked.
         */
        public String fullPath;
        public ImageButton share;
    }
}
