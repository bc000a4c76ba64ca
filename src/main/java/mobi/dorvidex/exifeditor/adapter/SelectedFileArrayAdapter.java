/*
 * Binds folders that are already in the workspace to the same row layout FileArrayAdapter uses, so
 * every row's button is styled as remove. A remove click goes to a FileService built with the
 * application event bus. The row disappears only when removeFilter is called on this adapter,
 * because that method drops the matching Item from items. Clicks on the name or the icon pass the
 * folder to fillFiles.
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

public class SelectedFileArrayAdapter extends ArrayAdapter<Item> {

    private Context c;
    private int id;
    private List<Item> items;
    private Map<String, List<String>> photos;
    private LayoutInflater inflater;
    private Set<String> filters = new HashSet<>();
    private FileService fileService;
    private int width;

    public SelectedFileArrayAdapter(Context context, int textViewResourceId, List<Item> objects, Map<String, List<String>> photos, int width) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        // items is the same list object given to super and is never reassigned here, so removing
        // from it also changes what the inherited getCount reports.
        items = objects;
        this.photos = photos;
        this.width = width;
        inflater = LayoutInflater.from(context);
        fileService = new FileService(context, ExifEditor.getInstance().getEventBus());
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    /**
     * The loop keeps the last Item whose path equals f, so when paths repeat only that one goes.
     * If nothing matches, remove(null) runs and drops nothing unless the list holds a null.
     */
    public void removeFilter(final String f) {
        if (filters.contains(f)) {
            filters.remove(f);
        }
        Item match = null;
        for (Item item : items) {
            if (item.getPath().equals(f)) {
                match = item;
            }
        }
        items.remove(match);
        notifyDataSetChanged();
    }

    public View getView(int i, View v, ViewGroup parent) {
        View row = v;
        Item folder = items.get(i);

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
            if (folder.getData() != null && !"".equals(folder.getData()) && Integer.parseInt(folder.getData()) > 0) {
                // Replaces nofilesstart in the layout's jpegfiles text, so a recycled row gets this
                // folder's count.
                holder.noimages.setText(c.getString(R.string.jpegfiles).replace(c.getString(R.string.nofilesstart), folder.getData()));
            } else {
                holder.noimages.setText(c.getString(R.string.nofiles));
            }
        } catch (final Exception e) {
            holder.noimages.setText(c.getString(R.string.nofiles));
        }

        holder.name.setText(folder.getName());
        holder.path.setText(folder.getPath());

        // The .. entry gets no button, and other rows set it VISIBLE again in case a recycled row
        // had it hidden.
        if ("..".equals(folder.getName())) {
            holder.addToWorkspace.setVisibility(View.GONE);
        } else {
            holder.addToWorkspace.setVisibility(View.VISIBLE);
        }

        // Every row here belongs to the workspace, so the button is always red with the remove
        // label; ripple drawables need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.addToWorkspace.setBackgroundResource(R.drawable.ripple_red);
        } else {
            holder.addToWorkspace.setBackgroundResource(R.drawable.redrectbutton);
        }

        holder.addToWorkspace.setTextColor(Color.WHITE);
        holder.addToWorkspace.setText(c.getString(R.string.removefromworkspace));

        holder.addToWorkspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The path text goes to removeFilter exactly as shown, without the getAbsolutePath
                // step FileArrayAdapter applies.
                fileService.removeFilter(holder.path.getText().toString());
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
            // photo1 is left as it was for an empty list, because the grid is hidden then.
            if (pathsToImages.size() >= 1) {
                holder.photoGrid.setVisibility(View.VISIBLE);
                // A square of width / 4 with integer division, so a width of 1080 gives 270 by
                // 270.
                Picasso.with(c).load("file://" + pathsToImages.get(0)).resize(width / 4, width / 4).centerCrop().into(holder.photo1);
            } else {
                holder.photoGrid.setVisibility(View.GONE);
            }

            if (pathsToImages.size() >= 2) {
                Picasso.with(c).load("file://" + pathsToImages.get(1)).resize(width / 4, width / 4).centerCrop().into(holder.photo2);
            } else {
                // A null path starts no load and shows the placeholder, clearing a thumbnail left
                // from the row's previous folder.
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
