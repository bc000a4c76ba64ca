/*
 * Binds a list of folder Items to rows that show each folder's name, path, a JPEG count line, a
 * workspace toggle button and up to four thumbnails, which are looked up by path in the photos
 * map. The paths now in the workspace live in filters. addFilter and removeFilter change that set
 * and redraw, and getView reads it to style each button red for remove or white for add. Clicks
 * never touch filters directly: they go to a FileService built with the application event bus,
 * either to add or remove the folder path or to call fillFiles with the folder.
 */
package mobi.dorvidex.exifeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.model.Item;
import mobi.dorvidex.exifeditor.services.FileService;

public class FileArrayAdapter extends ArrayAdapter<Item> {

    private Context c;
    private int id;
    private List<Item> items;
    /**
     * Maps a folder path to a list of image file paths; only the first four entries of a list are
     * ever drawn.
     */
    private Map<String, List<String>> photos;
    private LayoutInflater inflater;
    /**
     * Workspace paths, matched as exact strings against each Item's path in getView.
     */
    private Set<String> filters = new HashSet<>();
    private FileService fileService;
    /**
     * Thumbnails are resized to a square of width / 4 with integer division, so a width of 1080
     * gives 270 by 270 and a width of 3 gives 0.
     */
    private int width;

    public FileArrayAdapter(Context context, int textViewResourceId, List<Item> objects, Map<String, List<String>> photos, int width) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        items = objects;
        this.photos = photos;
        this.width = width;
        inflater = LayoutInflater.from(context);
        fileService = new FileService(context, ExifEditor.getInstance().getEventBus());
    }

    /**
     * Overridden together with getCount so both read the field list that setFolders replaces.
     */
    public Item getItem(int i) {
        return items.get(i);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Swaps only the field list. getItem and getCount read it; other methods inherited from
     * ArrayAdapter still see the list passed to the constructor.
     */
    public void setFolders(List<Item> folders) {
        this.items = folders;
        notifyDataSetChanged();
    }

    /**
     * Redraws even when f was absent, so every visible row re-reads filters either way.
     */
    public void removeFilter(final String f) {
        if (filters.contains(f)) {
            filters.remove(f);
        }
        notifyDataSetChanged();
    }

    /**
     * Adding a path that is already present leaves the set unchanged but still redraws.
     */
    public void addFilter(final String f) {
        if (!filters.contains(f)) {
            filters.add(f);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled, so every view that may change is set again here, the four thumbnails
     * included: a slot with no path of this folder gets the placeholder back.
     */
    public View getView(int i, View v, ViewGroup parent) {
        View row = v;
        Item folder = items.get(i);

        // Only a new row is inflated and has its children looked up; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (row == null) {
            row = inflater.inflate(R.layout.folders_list_view_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.name = (Button) row.findViewById(R.id.folderName);
            holder.path = (TextView) row.findViewById(R.id.path);
            holder.image = (ImageButton) row.findViewById(R.id.folderImage);
            holder.photo1 = (ImageView) row.findViewById(R.id.photo1);
            holder.photo2 = (ImageView) row.findViewById(R.id.photo2);
            holder.photo3 = (ImageView) row.findViewById(R.id.photo3);
            holder.photo4 = (ImageView) row.findViewById(R.id.photo4);
            holder.addToWorkspace = (Button) row.findViewById(R.id.addToWorkspace);

            holder.photoGrid = (LinearLayout) row.findViewById(R.id.photos);

            holder.noimages = (TextView) row.findViewById(R.id.noimages);

            row.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) row.getTag();

        try {
            // Null, empty, zero, negative and non-numeric data all show nofiles; a non-number
            // makes parseInt throw, and the catch below handles that. For example, data "12"
            // passes and becomes the count in the text.
            if (folder.getData() != null && !"".equals(folder.getData()) && Integer.parseInt(folder.getData()) > 0) {
                // The replace works on the layout's jpegfiles text, so a recycled row that already
                // shows a count or nofiles gets this folder's count.
                holder.noimages.setText(c.getString(R.string.jpegfiles).replace(c.getString(R.string.nofilesstart), folder.getData()));
            } else {
                holder.noimages.setText(c.getString(R.string.nofiles));
            }
        } catch (final Exception e) {
            holder.noimages.setText(c.getString(R.string.nofiles));
        }

        holder.name.setText(folder.getName());
        holder.path.setText(folder.getPath());

        // The entry named .. never gets a workspace button, and other rows must set it VISIBLE
        // again because a recycled row may have hidden it.
        if ("..".equals(folder.getName())) {
            holder.addToWorkspace.setVisibility(View.GONE);
        } else {
            holder.addToWorkspace.setVisibility(View.VISIBLE);
        }

        if (filters.contains(folder.getPath())) {
            // Ripple drawables need API 21, so older devices get a plain rectangle of the same
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.addToWorkspace.setBackgroundResource(R.drawable.ripple_red);
            } else {
                holder.addToWorkspace.setBackgroundResource(R.drawable.redrectbutton);
            }

            holder.addToWorkspace.setTextColor(Color.WHITE);
            holder.addToWorkspace.setText(c.getString(R.string.removefromworkspace));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.addToWorkspace.setBackgroundResource(R.drawable.ripple_white);
            } else {
                holder.addToWorkspace.setBackgroundResource(R.drawable.whiterectbutton);
            }

            holder.addToWorkspace.setTextColor(Color.BLACK);
            holder.addToWorkspace.setText(c.getString(R.string.addtoworkspace));
        }

        // A fresh listener is set on every bind, and it reads the button label and the path text
        // only when clicked, so it acts on the folder the recycled row shows at that moment. The
        // label picks the direction: the addtoworkspace text adds, and any other text removes.
        holder.addToWorkspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (c.getString(R.string.addtoworkspace).equals(holder.addToWorkspace.getText().toString())) {
                    // getAbsolutePath resolves a relative path text against the current directory;
                    // an absolute path passes through unchanged.
                    final File f = new File(holder.path.getText().toString());
                    fileService.addFilter(f.getAbsolutePath());
                } else {
                    final File f = new File(holder.path.getText().toString());
                    fileService.removeFilter(f.getAbsolutePath());
                }
            }
        });

        // The name button and the folder icon share this one listener, which hands the row's
        // folder to fillFiles.
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                fileService.fillFiles(new File(holder.path.getText().toString()));
            }
        };

        holder.name.setOnClickListener(click);
        holder.image.setOnClickListener(click);

        // No entry, or an empty list, hides the grid.
        final List<String> pathsToImages =  photos.get(folder.getPath());

        if (pathsToImages != null) {
            // photo1 is left as it was for an empty list, because the whole grid is hidden then.
            if (pathsToImages.size() >= 1) {
                holder.photoGrid.setVisibility(View.VISIBLE);
                Picasso.with(c).load("file://" + pathsToImages.get(0)).resize(width / 4, width / 4).centerCrop().into(holder.photo1);
            } else {
                holder.photoGrid.setVisibility(View.GONE);
            }

            if (pathsToImages.size() >= 2) {
                Picasso.with(c).load("file://" + pathsToImages.get(1)).resize(width / 4, width / 4).centerCrop().into(holder.photo2);
            } else {
                // A null path starts no load and just shows the placeholder, replacing a thumbnail
                // left over from the row's previous folder. With two paths, for example, photo3
                // and photo4 get the placeholder.
                Picasso.with(c).load((String) null).placeholder(R.drawable.photoplaceholder).into(holder.photo2);
            }

            if (pathsToImages.size() >= 3) {
                Picasso.with(c).load("file://" + pathsToImages.get(2)).resize(width / 4, width / 4).centerCrop().into(holder.photo3);
            } else {
                Picasso.with(c).load((String) null).placeholder(R.drawable.photoplaceholder).into(holder.photo3);
            }

            if (pathsToImages.size() >= 4) {
                Picasso.with(c).load("file://" + pathsToImages.get(3)).resize(width / 4, width / 4).centerCrop().into(holder.photo4);
            } else {
                Picasso.with(c).load((String) null).placeholder(R.drawable.photoplaceholder).into(holder.photo4);
            }
        } else {
            holder.photoGrid.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        public Button name;
        public TextView path;
        public TextView data;
        public ImageButton image;
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView photo4;
        public Button addToWorkspace;
        public TextView noimages;
        public LinearLayout photoGrid;
    }
}
