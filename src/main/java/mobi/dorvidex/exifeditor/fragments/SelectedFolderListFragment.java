/*
 * Lists the selected folders. onStart registers on the event bus and asks a new FileService for
 * the selected folders. The LoadedFoldersEvent handled in onSelectedFoldersLoaded builds a
 * SelectedFileArrayAdapter from the folders, the event's photos and the screen width.
 * FilterRemovedEvent then updates that adapter. The scroll position is saved in onStop and
 * restored in onResume under keys of its own.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.List;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.adapter.SelectedFileArrayAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.event.FilterRemovedEvent;
import mobi.dorvidex.exifeditor.event.LoadedFoldersEvent;
import mobi.dorvidex.exifeditor.model.Item;
import mobi.dorvidex.exifeditor.services.FileService;

public class SelectedFolderListFragment extends Fragment {

    @InjectView(R.id.listView)
    ListView listView;

    private SelectedFileArrayAdapter adapter;

    private Tracker mTracker;

    private FileService service;

    public static SelectedFolderListFragment newInstance(Bundle data) {
        SelectedFolderListFragment fragment = new SelectedFolderListFragment();
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall, container, false);
        ButterKnife.inject(this, rootView);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Restores from the saved state right away, before any adapter is set; Bundle.getInt gives
        // 0 for absent keys.
        if (savedInstanceState != null) {
            int top = savedInstanceState.getInt("selectedfoldertop");
            int index = savedInstanceState.getInt("selectedfolderindex");
            listView.setSelectionFromTop(index, top);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("Selected Folders Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Registration comes before the folder request, so a LoadedFoldersEvent posted in response
        // can reach this fragment.
        ExifEditor.getInstance().getEventBus().register(this);
        service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        service.getSelectedFolders();
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // Captures the position the same way as the photo list but stores it under selectedfolder
        // keys, so the two fragments share the activity's preferences without overwriting each
        // other; an empty list stores top 0.
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        editor.putInt("selectedfolderindex", index);
        editor.putInt("selectedfoldertop", top);
        editor.commit();
        ExifEditor.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        int top = sharedPref.getInt("selectedfoldertop", 0);
        int index = sharedPref.getInt("selectedfolderindex", 0);
        // Applied directly instead of through post.
        listView.setSelectionFromTop(index, top);
    }

    @Subscribe
    public void onFilterRemoved(FilterRemovedEvent event) {
        // Removes the filter for the event's path from the current adapter's data.
        adapter.removeFilter(event.getPath());
    }


    @Subscribe
    public void onSelectedFoldersLoaded(LoadedFoldersEvent event) {

        List<Item> list = event.getFolders();

        // The adapter receives the screen width in pixels from the current display metrics.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        adapter = new SelectedFileArrayAdapter(getActivity(), R.layout.folders_list_view_item, list, event.getPhotos(), dm.widthPixels);
        // Each load replaces the adapter with a new one built from that event's data.
        listView.setAdapter(adapter);

    }


}
