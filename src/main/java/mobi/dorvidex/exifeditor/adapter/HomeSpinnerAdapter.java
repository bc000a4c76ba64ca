/*
 * Feeds a list of strings to an adapter view, one row per string, each built from the
 * homespinnerelement layout with a single TextView.
 */
package mobi.dorvidex.exifeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.dorvidex.exifeditor.R;

public class HomeSpinnerAdapter extends BaseAdapter {

    private Context c;
    private int id;
    private List<String> items;
    private LayoutInflater inflater;

    public HomeSpinnerAdapter(Context context, List<String> objects) {
        c = context;
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so items can't be told apart by id.
        return 0;
    }

    public String getItem(int i) {
        return items.get(i);
    }

    public View getView(int i, View v, ViewGroup parent) {
        View row = v;
        final String item = items.get(i);

        // The TextView is looked up and cached only for a new row; a recycled row just gets the
        // new text.
        if (row == null) {
            row = inflater.inflate(R.layout.homespinnerelement, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.value = (TextView) row.findViewById(R.id.value);

            row.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) row.getTag();

        holder.value.setText(item);

        return row;
    }

    public static class ViewHolder {
        public TextView value;
    }
}
