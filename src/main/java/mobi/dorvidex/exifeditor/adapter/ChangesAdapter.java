/*
 * Lists photos that have pending EXIF edits, one row per photo, with each edited field's original
 * and new value side by side. From a row the user can drop one edit, drop all of a photo's edits,
 * or write them into the file. The adapter holds a photo list and a map from file path to that
 * photo's Change list, both stored by reference from the caller, so sorting and removals here also
 * change the caller's collections. getView resets a recycled row with hideLayouts, reveals one
 * section per Change through showLayoutAndSet, then rebinds every click listener to the current
 * photo's path. Each removal updates the in-memory collections, asks FileService to delete the
 * stored changes, and refreshes the list with notifyDataSetChanged.
 */
package mobi.dorvidex.exifeditor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.dialogs.PhotoDialog;
import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.services.FileService;

public class ChangesAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, loading thumbnails and reading resources, and also cast to Activity
     * when a thumbnail is tapped, so it must be an Activity or that cast throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Rows in display order; getCount and getItem read it directly, and sort and the remove
     * handlers reorder or shrink this same list in place.
     */
    private List<FileDetails> photos;
    /**
     * Keyed by the photo's file path, each value being that photo's pending changes; getView loops
     * over the entry for every photo without a null check, so every path in photos needs an entry
     * here.
     */
    private Map<String, List<Change>> changes;
    private LayoutInflater inflater;
    /**
     * Persists removals: single changes through deleteChange, and all of a photo's changes through
     * deleteChangesForPhoto.
     */
    private FileService fileService;

    /**
     * Stores the given list itself, not a copy, then redraws the rows.
     */
    public void setPhotos(List<FileDetails> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Same as setPhotos: the map reference is kept and the rows are redrawn.
     */
    public void setChanges(Map<String, List<Change>> changes) {
        this.changes = changes;
        notifyDataSetChanged();
    }

    /**
     * The collections are kept as given; only the inflater and FileService are created here.
     */
    public ChangesAdapter(Context context, List<FileDetails> photos, Map<String, List<Change>> changes) {
        this.context = context;
        this.changes = changes;
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
        // FileService gets the application-wide event bus from the ExifEditor singleton.
        fileService = new FileService(context, ExifEditor.getInstance().getEventBus());
    }

    /**
     * Maps a sort choice to an in-place order of photos: 0 newest modified first, 1 oldest first,
     * 2 largest file first, 3 smallest first, 4 name Z to A, 5 name A to Z, both name orders
     * ignoring case.
     */
    public void sort(int position){
        if(position == 0){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    // Arguments are swapped (s2 before s1) to get descending order; the ascending
                    // branches below compare s1 to s2.
                    return s2.getLastModified().compareTo(s1.getLastModified());
                }
            });
        }
        else if(position == 1){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    return s1.getLastModified().compareTo(s2.getLastModified());
                }
            });
        }
        else if ((position == 2)){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    // Boxing the file lengths into Long gives the same ordering as Long.compare,
                    // here largest first.
                    return new Long(s2.getFileLength()).compareTo(new Long(s1.getFileLength()));
                }
            });
        }
        else if(position == 3){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    return new Long(s1.getFileLength()).compareTo(new Long(s2.getFileLength()));
                }
            });
        }
        else if(position == 4){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    return s2.getFileName().compareToIgnoreCase(s1.getFileName());
                }
            });
        }
        else if(position == 5){
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    return s1.getFileName().compareToIgnoreCase(s2.getFileName());
                }
            });
        }
        else {
            // Any other position, including negative ones, falls back to the same newest-first
            // order as position 0.
            Collections.sort(photos,new Comparator<FileDetails>(){
                public int compare(FileDetails s1,FileDetails s2){
                    return s2.getLastModified().compareTo(s1.getLastModified());
                }
            });
        }
        // Needed because Collections.sort only reorders the list; the ListView redraws nothing
        // until told.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after sort or a removal the same id can refer to a
        // different photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated and its views looked up once and
        // cached in a ViewHolder.
        View view = convertView;
        final FileDetails photo = photos.get(position);
        final List<Change> changeList = changes.get(photo.getFilePath());
        if (view == null) {
            view = inflater.inflate(R.layout.changes_list_view_item, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.size = (Button) view.findViewById(R.id.size);
            viewHolder.sizeNew = (Button) view.findViewById(R.id.sizeNew);
            viewHolder.aperture = (Button) view.findViewById(R.id.aperture);
            viewHolder.apertureNew = (Button) view.findViewById(R.id.apertureNew);
            viewHolder.iso = (Button) view.findViewById(R.id.iso);
            viewHolder.isoNew = (Button) view.findViewById(R.id.isoNew);
            viewHolder.focal = (Button) view.findViewById(R.id.focal);
            viewHolder.focalNew = (Button) view.findViewById(R.id.focalNew);
            viewHolder.flash = (Button) view.findViewById(R.id.flash);
            viewHolder.flashNew = (Button) view.findViewById(R.id.flashNew);
            viewHolder.model = (Button) view.findViewById(R.id.model);
            viewHolder.modelNew = (Button) view.findViewById(R.id.modelNew);
            viewHolder.maker = (Button) view.findViewById(R.id.maker);
            viewHolder.makerNew = (Button) view.findViewById(R.id.makerNew);
            viewHolder.wb = (Button) view.findViewById(R.id.wb);
            viewHolder.wbNew = (Button) view.findViewById(R.id.wbNew);
            viewHolder.orientation = (Button) view.findViewById(R.id.orientation);
            viewHolder.orientationNew = (Button) view.findViewById(R.id.orientationNew);
            viewHolder.location = (Button) view.findViewById(R.id.location);
            viewHolder.locationNew = (Button) view.findViewById(R.id.locationNew);
            viewHolder.sizeLayout = (RelativeLayout) view.findViewById(R.id.sizeLayout);
            viewHolder.sizeNewLayout = (RelativeLayout) view.findViewById(R.id.sizeNewLayout);
            viewHolder.si = (RelativeLayout) view.findViewById(R.id.si);
            viewHolder.apertureLayout = (RelativeLayout) view.findViewById(R.id.apertureLayout);
            viewHolder.apertureNewLayout = (RelativeLayout) view.findViewById(R.id.apertureNewLayout);
            viewHolder.ap = (RelativeLayout) view.findViewById(R.id.ap);
            viewHolder.isoLayout = (RelativeLayout) view.findViewById(R.id.isoLayout);
            viewHolder.isoNewLayout = (RelativeLayout) view.findViewById(R.id.isoNewLayout);
            viewHolder.is = (RelativeLayout) view.findViewById(R.id.is);
            viewHolder.focalLayout = (RelativeLayout) view.findViewById(R.id.focalLayout);
            viewHolder.focalNewLayout = (RelativeLayout) view.findViewById(R.id.focalNewLayout);
            viewHolder.fo = (RelativeLayout) view.findViewById(R.id.fo);
            viewHolder.makerLayout = (RelativeLayout) view.findViewById(R.id.makerLayout);
            viewHolder.makerNewLayout = (RelativeLayout) view.findViewById(R.id.makerNewLayout);
            viewHolder.ma = (RelativeLayout) view.findViewById(R.id.ma);
            viewHolder.modelLayout = (RelativeLayout) view.findViewById(R.id.modelLayout);
            viewHolder.modelNewLayout = (RelativeLayout) view.findViewById(R.id.modelNewLayout);
            viewHolder.mo = (RelativeLayout) view.findViewById(R.id.mo);
            viewHolder.wbLayout = (RelativeLayout) view.findViewById(R.id.wbLayout);
            viewHolder.wbNewLayout = (RelativeLayout) view.findViewById(R.id.wbNewLayout);
            viewHolder.w = (RelativeLayout) view.findViewById(R.id.w);
            viewHolder.orientationLayout = (RelativeLayout) view.findViewById(R.id.orientationLayout);
            viewHolder.orientationNewLayout = (RelativeLayout) view.findViewById(R.id.orientationNewLayout);
            viewHolder.or = (RelativeLayout) view.findViewById(R.id.or);
            viewHolder.locationLayout = (RelativeLayout) view.findViewById(R.id.locationLayout);
            viewHolder.locationNewLayout = (RelativeLayout) view.findViewById(R.id.locationNewLayout);
            viewHolder.lo = (RelativeLayout) view.findViewById(R.id.lo);
            viewHolder.flashLayout = (RelativeLayout) view.findViewById(R.id.flashLayout);
            viewHolder.flashNewLayout = (RelativeLayout) view.findViewById(R.id.flashNewLayout);
            viewHolder.fl = (RelativeLayout) view.findViewById(R.id.fl);
            viewHolder.filePath = (Button) view.findViewById(R.id.filePath);
            viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.apply = (Button) view.findViewById(R.id.apply);
            viewHolder.delete = (Button) view.findViewById(R.id.delete);
            viewHolder.deleteAperture = (ImageButton) view.findViewById(R.id.deleteAperture);
            viewHolder.deleteSize = (ImageButton) view.findViewById(R.id.deleteSize);
            viewHolder.deleteIso = (ImageButton) view.findViewById(R.id.deleteIso);
            viewHolder.deleteFocal = (ImageButton) view.findViewById(R.id.deleteFocal);
            viewHolder.deleteModel = (ImageButton) view.findViewById(R.id.deleteModel);
            viewHolder.deleteMaker = (ImageButton) view.findViewById(R.id.deleteMaker);
            viewHolder.deleteFlash = (ImageButton) view.findViewById(R.id.deleteFlash);
            viewHolder.deleteWB = (ImageButton) view.findViewById(R.id.deleteWB);
            viewHolder.deleteOrientation = (ImageButton) view.findViewById(R.id.deleteOrientation);
            viewHolder.deleteLocation = (ImageButton) view.findViewById(R.id.deleteLocation);

            // The tag carries the holder, so later binds of this recycled view skip the
            // findViewById calls.
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Must run before showLayoutAndSet: a recycled row may still show sections for another
        // photo's fields, and only sections for this photo's changes are made visible again.
        hideLayouts(holder);
        // Shows only the last three path segments; for example "/storage/emulated/0/DCIM/a.jpg"
        // splits into six parts and is shown as "../0/DCIM/a.jpg", while paths with two parts or
        // fewer are shown whole.
        String[] pathParts = photo.getFilePath().split("/");
        if(pathParts.length > 2)
            holder.filePath.setText("../" + pathParts[pathParts.length - 3] + "/" + pathParts[pathParts.length - 2] + "/" + pathParts[pathParts.length - 1]);
        else
            holder.filePath.setText(photo.getFilePath());
        // Each Change reveals its field's section; if two changes share a name, the later one's
        // values overwrite the earlier one's text.
        for(Change change : changeList){
            showLayoutAndSet(change, holder);
        }

        // All listeners are set again on every bind, because a recycled row would otherwise keep
        // listeners bound to the file path of the photo it showed before.
        setOnClick(holder, photo.getFilePath());
        // The key passed for each delete button must match the parameter name that
        // showLayoutAndSet uses for the same section, such as "focallen" for the focal buttons.
        setOnClick(holder.deleteAperture, photo.getFilePath(), "aperture");
        setOnClick(holder.deleteIso, photo.getFilePath(), "iso");
        setOnClick(holder.deleteFlash, photo.getFilePath(), "flash");
        setOnClick(holder.deleteFocal, photo.getFilePath(), "focallen");
        setOnClick(holder.deleteSize, photo.getFilePath(), "size");
        setOnClick(holder.deleteLocation, photo.getFilePath(), "location");
        setOnClick(holder.deleteMaker, photo.getFilePath(), "maker");
        setOnClick(holder.deleteModel, photo.getFilePath(), "model");
        setOnClick(holder.deleteOrientation, photo.getFilePath(), "orientation");
        setOnClick(holder.deleteWB, photo.getFilePath(), "wb");

        // Tapping the thumbnail opens PhotoDialog with the file path under the "path" argument,
        // using the filename string resource as the fragment tag.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog dialogFragment = new PhotoDialog();
                FragmentManager fm = ((Activity)context).getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("path", photo.getFilePath());
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm,context.getResources().getString(R.string.filename));
            }
        });

        Picasso.with(context).load("file://" + photo.getFilePath()).resize(128, 128).centerCrop().into(holder.photo);

        // Runs on each bind to restore text colors and backgrounds on the path, apply and delete
        // buttons.
        setBackground(holder);
        return view;
    }

    /**
     * Matches the change's parameter name and, for the ten known fields, makes that field's three
     * layouts visible and fills the old and new value buttons; any other name, such as "name" or
     * "path", leaves every section hidden.
     */
    private void showLayoutAndSet(Change change, ViewHolder holder){

        if("aperture".equals(change.getParamName())) {
            holder.apertureLayout.setVisibility(View.VISIBLE);
            holder.apertureNewLayout.setVisibility(View.VISIBLE);
            holder.ap.setVisibility(View.VISIBLE);
            holder.aperture.setText(change.getOriginalValue());
            holder.apertureNew.setText(change.getNewValue());
        } else if ("wb".equals(change.getParamName())) {
            holder.wbLayout.setVisibility(View.VISIBLE);
            holder.wbNewLayout.setVisibility(View.VISIBLE);
            holder.w.setVisibility(View.VISIBLE);
            holder.wb.setText(change.getOriginalValue());
            holder.wbNew.setText(change.getNewValue());
        }
        else if ("maker".equals(change.getParamName())) {
            holder.makerLayout.setVisibility(View.VISIBLE);
            holder.makerNewLayout.setVisibility(View.VISIBLE);
            holder.ma.setVisibility(View.VISIBLE);
            holder.maker.setText(change.getOriginalValue());
            holder.makerNew.setText(change.getNewValue());
        }
        else if (!"name".equals(change.getParamName())) {
            if ("model".equals(change.getParamName())) {
                holder.modelLayout.setVisibility(View.VISIBLE);
                holder.modelNewLayout.setVisibility(View.VISIBLE);
                holder.mo.setVisibility(View.VISIBLE);
                holder.model.setText(change.getOriginalValue());
                holder.modelNew.setText(change.getNewValue());
            }
            else if ("flash".equals(change.getParamName())) {
                holder.flashLayout.setVisibility(View.VISIBLE);
                holder.flashNewLayout.setVisibility(View.VISIBLE);
                holder.fl.setVisibility(View.VISIBLE);
                holder.flash.setText(change.getOriginalValue());
                holder.flashNew.setText(change.getNewValue());
            }
            else if ("focallen".equals(change.getParamName())) {
                holder.focalLayout.setVisibility(View.VISIBLE);
                holder.focalNewLayout.setVisibility(View.VISIBLE);
                holder.fo.setVisibility(View.VISIBLE);
                holder.focal.setText(change.getOriginalValue());
                holder.focalNew.setText(change.getNewValue());
            } else if ("iso".equals(change.getParamName())) {
                holder.isoLayout.setVisibility(View.VISIBLE);
                holder.isoNewLayout.setVisibility(View.VISIBLE);
                holder.is.setVisibility(View.VISIBLE);
                holder.iso.setText(change.getOriginalValue());
                holder.isoNew.setText(change.getNewValue());
            }
            else if ("location".equals(change.getParamName())) {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationNewLayout.setVisibility(View.VISIBLE);
                holder.lo.setVisibility(View.VISIBLE);
                holder.location.setText(change.getOriginalValue());
                holder.locationNew.setText(change.getNewValue());
            }
            else if ("orientation".equals(change.getParamName())) {
                holder.orientationLayout.setVisibility(View.VISIBLE);
                holder.orientationNewLayout.setVisibility(View.VISIBLE);
                holder.or.setVisibility(View.VISIBLE);
                holder.orientation.setText(change.getOriginalValue());
                holder.orientationNew.setText(change.getNewValue());
            }
            else if (!"path".equals(change.getParamName()) && "size".equals(change.getParamName())) {
                holder.sizeLayout.setVisibility(View.VISIBLE);
                holder.sizeNewLayout.setVisibility(View.VISIBLE);
                holder.si.setVisibility(View.VISIBLE);
                holder.size.setText(change.getOriginalValue());
                holder.sizeNew.setText(change.getNewValue());
            }
        }
    }

    /**
     * Removes a single pending change, the one whose path and parameter name match this button,
     * both from the map and from storage through FileService.
     */
    private void setOnClick(ImageButton button, final String filePath, final String keyName) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the path is no longer in the map, for example because the row was already
                // cleared, the click does nothing.
                if (changes.containsKey(filePath)) {
                    List<Change> changeList = changes.get(filePath);
                    for (Change c : changeList) {
                        // Only the first match is removed; the break also matters because
                        // continuing a for-each loop after removing from the list would throw
                        // ConcurrentModificationException.
                        if (c.getPath().equals(filePath) && keyName.equals(c.getParamName())) {
                            changeList.remove(c);
                            fileService.deleteChange(c);
                            break;
                        }
                    }
                    // When the last change of a photo is removed, the photo itself is taken out of
                    // photos and the map, so its row disappears after the refresh.
                    if (changeList.size() == 0) {
                        for (FileDetails fd : photos) {
                            if (fd.getFilePath().equals(filePath)) {
                                photos.remove(fd);
                                break;
                            }
                        }
                        changes.remove(filePath);
                    }
                    else {
                        // Puts back the same list object the map already holds; the removal above
                        // changed it in place.
                        changes.put(filePath, changeList);
                    }
                    // Runs even when no change matched, which simply redraws the unchanged rows.
                    notifyDataSetChanged();
                }
            }
        };

        button.setOnClickListener(click);
    }

    /**
     * Binds the row's delete button, which discards all pending changes for the photo, and its
     * apply button, which writes them into the file first.
     */
    private void setOnClick(ViewHolder holder, final String filePath) {
        View.OnClickListener deleteAll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteChangesForPhoto is called only when the photo is found in photos; the
                // break stops the loop right after the removal, which avoids
                // ConcurrentModificationException.
                for (FileDetails fileDetails : photos) {
                    if (fileDetails.getFilePath().equals(filePath)) {
                        photos.remove(fileDetails);
                        fileService.deleteChangesForPhoto(filePath);
                        break;
                    }
                }
                // The map entry is removed whether or not the photo was found in the list.
                changes.remove(filePath);

                notifyDataSetChanged();
            }
        };

        View.OnClickListener applyAll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ExifInterface reads the photo's current tags from the file at this path; a
                    // read or write failure lands in the catch below.
                    ExifInterface exif = new ExifInterface(filePath);
                    // FileHelper.setAttributes receives this photo's pending change list, and
                    // saveAttributes is called on what it returns.
                    FileHelper.setAttributes(exif, changes.get(filePath)).saveAttributes();
                }
                catch (Exception e){
                    // Nothing was written, so the photo keeps its pending changes.
                    return;
                }
                // The photo and its stored changes are removed once the write above succeeded.
                for (FileDetails fileDetails : photos) {
                    // Same removal as in the delete handler, except that it runs only after a
                    // successful write.
                    if (fileDetails.getFilePath().equals(filePath)) {
                        photos.remove(fileDetails);
                        fileService.deleteChangesForPhoto(filePath);
                        break;
                    }
                }
                changes.remove(filePath);

                notifyDataSetChanged();
            }
        };

        holder.delete.setOnClickListener(deleteAll);
        holder.apply.setOnClickListener(applyAll);
    }

    /**
     * Hides all ten field sections (value pair plus the third layout of each) and resets the value
     * buttons' backgrounds, so a recycled row starts blank before this photo's changes are shown.
     */
    private void hideLayouts(ViewHolder viewHolder){
        viewHolder.sizeLayout.setVisibility(View.GONE);
        viewHolder.sizeNewLayout.setVisibility(View.GONE);
        viewHolder.si.setVisibility(View.GONE);

        viewHolder.apertureLayout.setVisibility(View.GONE);
        viewHolder.apertureNewLayout.setVisibility(View.GONE);
        viewHolder.ap.setVisibility(View.GONE);

        viewHolder.isoLayout.setVisibility(View.GONE);
        viewHolder.isoNewLayout.setVisibility(View.GONE);
        viewHolder.is.setVisibility(View.GONE);

        viewHolder.focalLayout.setVisibility(View.GONE);
        viewHolder.focalNewLayout.setVisibility(View.GONE);
        viewHolder.fo.setVisibility(View.GONE);

        viewHolder.makerLayout.setVisibility(View.GONE);
        viewHolder.makerNewLayout.setVisibility(View.GONE);
        viewHolder.ma.setVisibility(View.GONE);

        viewHolder.modelLayout.setVisibility(View.GONE);
        viewHolder.modelNewLayout.setVisibility(View.GONE);
        viewHolder.mo.setVisibility(View.GONE);

        viewHolder.wbLayout.setVisibility(View.GONE);
        viewHolder.wbNewLayout.setVisibility(View.GONE);
        viewHolder.w.setVisibility(View.GONE);

        viewHolder.orientationLayout.setVisibility(View.GONE);
        viewHolder.orientationNewLayout.setVisibility(View.GONE);
        viewHolder.or.setVisibility(View.GONE);

        viewHolder.locationLayout.setVisibility(View.GONE);
        viewHolder.locationNewLayout.setVisibility(View.GONE);
        viewHolder.lo.setVisibility(View.GONE);

        viewHolder.flashLayout.setVisibility(View.GONE);
        viewHolder.flashNewLayout.setVisibility(View.GONE);
        viewHolder.fl.setVisibility(View.GONE);

        // On API 21 (Lollipop) and later the value buttons use the ripple_white drawable; on older
        // versions they use whiterectbutton.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.aperture.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.apertureNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.iso.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.isoNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.focal.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.focalNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.flash.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.flashNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.model.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.modelNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.maker.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.makerNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.wb.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.wbNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.orientation.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.orientationNew.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.location.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.locationNew.setBackgroundResource(R.drawable.ripple_white);
        } else {
            viewHolder.aperture.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.apertureNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.iso.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.isoNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.focal.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.focalNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.flash.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.flashNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.model.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.modelNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.maker.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.makerNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.wb.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.wbNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.orientation.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.orientationNew.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.location.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.locationNew.setBackgroundResource(R.drawable.whiterectbutton);
        }
    }

    /**
     * Delete gets black text on a green background and apply white text on a red one; the path
     * button is black on white. Ripple drawables are used from API 21 on and rectangle drawables
     * before.
     */
    private void setBackground(ViewHolder viewHolder) {
        viewHolder.filePath.setTextColor(Color.BLACK);
        viewHolder.delete.setTextColor(Color.BLACK);
        viewHolder.apply.setTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.filePath.setBackgroundResource(R.drawable.ripple_white);
            viewHolder.delete.setBackgroundResource(R.drawable.ripple_green);
            viewHolder.apply.setBackgroundResource(R.drawable.ripple_red);
        } else {
            viewHolder.filePath.setBackgroundResource(R.drawable.whiterectbutton);
            viewHolder.apply.setBackgroundResource(R.drawable.redrectbutton);
            viewHolder.delete.setBackgroundResource(R.drawable.greenrectbutton);
        }
    }

    /**
     * Caches one row's views so a recycled row needs no lookups. Each of the ten fields has an
     * original-value button, a new-value button, two layouts holding them, and a third short-named
     * layout, and these are always shown or hidden together.
     */
    public static class ViewHolder{
        public Button size;
        public Button sizeNew;
        public RelativeLayout sizeLayout;
        public RelativeLayout sizeNewLayout;
        /**
         * Third layout of the size section; hideLayouts and showLayoutAndSet toggle it together
         * with sizeLayout and sizeNewLayout.
         */
        public RelativeLayout si;
        public Button aperture;
        public Button apertureNew;
        public RelativeLayout apertureLayout;
        public RelativeLayout apertureNewLayout;
        public RelativeLayout ap;
        public Button iso;
        public Button isoNew;
        public RelativeLayout isoLayout;
        public RelativeLayout isoNewLayout;
        public RelativeLayout is;
        public Button focal;
        public Button focalNew;
        public RelativeLayout focalLayout;
        public RelativeLayout focalNewLayout;
        public RelativeLayout fo;
        public Button location;
        public Button locationNew;
        public RelativeLayout locationLayout;
        public RelativeLayout locationNewLayout;
        public RelativeLayout lo;
        public Button maker;
        public Button makerNew;
        public RelativeLayout makerLayout;
        public RelativeLayout makerNewLayout;
        public RelativeLayout ma;
        public Button model;
        public Button modelNew;
        public RelativeLayout modelLayout;
        public RelativeLayout modelNewLayout;
        public RelativeLayout mo;
        public Button flash;
        public Button flashNew;
        public RelativeLayout flashLayout;
        public RelativeLayout flashNewLayout;
        public RelativeLayout fl;
        /**
         * Third layout of the orientation section, toggled with orientationLayout and
         * orientationNewLayout.
         */
        public RelativeLayout or;
        public Button orientation;
        public RelativeLayout orientationLayout;
        public RelativeLayout orientationNewLayout;
        public Button orientationNew;
        /**
         * Thumbnail that Picasso fills and that opens PhotoDialog when tapped.
         */
        public ImageView photo;
        /**
         * Shows the shortened file path built in getView.
         */
        public Button filePath;
        public Button apply;
        public Button delete;
        public Button wb;
        public Button wbNew;
        public RelativeLayout wbLayout;
        public RelativeLayout wbNewLayout;
        public RelativeLayout w;
        /**
         * One delete button per field; getView binds each to the parameter name of its section, so
         * a tap removes only that field's pending change.
         */
        public ImageButton deleteAperture;
        public ImageButton deleteSize;
        public ImageButton deleteIso;
        public ImageButton deleteFocal;
        public ImageButton deleteModel;
        public ImageButton deleteMaker;
        public ImageButton deleteFlash;
        public ImageButton deleteWB;
        public ImageButton deleteOrientation;
        public ImageButton deleteLocation;
    }
}
